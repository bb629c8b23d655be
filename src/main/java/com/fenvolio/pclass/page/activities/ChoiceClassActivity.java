/*
 * Declares an activity with no members of its own beyond SuperBaseActivity.
 */
package com.fenvolio.pclass.page.activities;

import com.fenvolio.pclass.page.superpage.SuperBaseActivity;

public class ChoiceClassActivity extends SuperBaseActivity {
}
