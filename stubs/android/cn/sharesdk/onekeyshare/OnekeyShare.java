package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's OnekeyShare (a sharing service with its own platforms and sign-in):
 * hands the title, text and link to Android's share chooser. The image, title link and site are
 * for ShareSDK's platform pages, which a plain text share has no place for.
 */
public class OnekeyShare {

    private String myTitle;
    private String myText;
    private String myUrl;

    /** There is no sign-in here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setUrl(String url) {
        myUrl = url;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setTitle(String title) {
        myTitle = title;
    }

    public void setText(String text) {
        myText = text;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, myTitle);
        send.putExtra(Intent.EXTRA_TEXT, myText + " " + myUrl);
        Intent chooser = Intent.createChooser(send, myTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
