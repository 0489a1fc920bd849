/*
 * Views of one inflated video card. listMode records which layout the card came from, so
 * VideoCardAdapter can rebuild cards made for the other mode.
 */
package com.vr.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class VideoCardHolder {
	boolean listMode;
    ImageView thumbnail;
    TextView title;
    TextView time;
    TextView resolution;
    ProgressBar progress;
}
