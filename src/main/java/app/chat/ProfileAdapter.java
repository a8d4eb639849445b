package app.chat;

import android.content.Context;

import java.util.ArrayList;

import app.chat2.FeedFragment;

/**
 * Holds the profile rows and the fragment used to open profile dialogs on click.
 */
public final class ProfileAdapter extends androidx.recyclerview.widget.f {

    public ArrayList items;
    public Context context;
    public FeedFragment fragment;
}
