/*
 * Inflates the social network layout directly into this LinearLayout when the view is constructed
 * from XML.
 */
package com.evsanor.pressreader.android.reading.seltanix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.zubeteandroid.R;

public class SocialNetworksView extends LinearLayout {

	public SocialNetworksView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// With this view as root, the children are attached here and the returned view is this
		// view itself.
		View layout = LayoutInflater.from(context).inflate(R.layout.social_networks, this);

		layout.findViewById(R.id.communicate_facebook);
		layout.findViewById(R.id.communicate_twitter);
		layout.findViewById(R.id.communicate_google);
		layout.findViewById(R.id.communicate_web);
		layout.findViewById(R.id.communicate_email);
		layout.findViewById(R.id.communicate_phone);
	}
}
