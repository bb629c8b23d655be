/*
 * Declares an activity with no members of its own beyond SuperBaseActivity.
 */
package com.fenvolio.pclass.old.page.activities;

import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;

public class ChoiceClassActivity extends SuperBaseActivity
{
}
