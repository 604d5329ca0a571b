/*
 * Opens the ShareSDK one-key share dialog for a book with SSO authorization turned off. The target
 * URL serves as both the link and the title link, the caller supplies the image, title and text,
 * and the site name and address are fixed.
 */
package org.geometerplus.android.fbreader.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

    public static void shareBook(Context context,String imgPath,String title,String message,String targetUrl){

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //设置分享url
        oks.setUrl(targetUrl);
        oks.setImageUrl(imgPath);
        oks.setTitleUrl(targetUrl);
        // 标题
        oks.setTitle(title);
        // text是分享文本
        oks.setText(message);
        // site是分享此内容的网站名称
        oks.setSite("readerapp");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://readerapp.example");
        // 启动分享GUI
        oks.show(context);
    }
}
