/*
 * Stand-in: compile-time replacement for androidannotations-api 3.3.2's HasViews.
 * Activity.findViewById is generic from API 26 on, so the api jar's non-generic declaration
 * cannot be implemented by AndroidAnnotations 3 activities compiled against SDK 35.
 * The erasure is unchanged, so the api jar and the generated code stay binary compatible.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
