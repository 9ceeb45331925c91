package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;

/**
 * An acceptance of a project opened from the older acceptance list: its details, follow-ups and
 * actions, as {@link AcceptanceFollowUpDeatilsActivity} shows them for the same extras (projectId,
 * the acceptance id, type 1).
 */
public class AcceptanceProjectChildActivity extends AcceptanceFollowUpDeatilsActivity {
}
