/*
 * Activity with no members; all behaviour comes from SuperBaseActivity.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;

public class FindTchActivity_recrod extends SuperBaseActivity {

}
