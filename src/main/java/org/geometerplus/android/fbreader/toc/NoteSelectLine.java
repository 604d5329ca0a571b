/*
 * Screen that shows a bookmark's selected text beside an editable note field and, on confirmation,
 * saves the note into that bookmark through the book collection service. The bookmark arrives in
 * the launching intent, and without one the activity closes at once. Saving runs only after the
 * service binding completes, and the binding is released when the activity is destroyed.
 */
package org.geometerplus.android.fbreader.toc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.zlibrary.ui.android.R;

public class NoteSelectLine extends Activity implements View.OnClickListener {
    private TextView mynote;        //笔记内容
    private TextView linetext;      //划线内容
    private TextView finish;        //完成
    private TextView cancle;        //取消

    private Bookmark myBookmark;
    private BookCollectionShadow myCollection = new BookCollectionShadow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);
        mynote = (TextView) findViewById(R.id.et_note);
        linetext = (TextView) findViewById(R.id.tv_content);
        finish = (TextView) findViewById(R.id.finish);
        cancle = (TextView) findViewById(R.id.cancle);

        // Without a bookmark extra there is nothing to show or save, so the screen closes, and the
        // click listeners are attached only in the else branch.
        myBookmark = FBReaderIntents.getBookmarkExtra(getIntent());
        if (myBookmark == null) {
            finish();
        } else {
            linetext.setText(myBookmark.getText());
            finish.setOnClickListener(this);
            cancle.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        if (viewid == R.id.cancle) {
            finish();
        } else if (viewid == R.id.finish) {
            // The collection calls run inside the bind callback, so they execute only once the
            // service connection is ready, and the screen closes after the save rather than before
            // it.
            myCollection.bindToService(this, new Runnable() {
                @Override
                public void run() {
                    // The bookmark's own style id becomes the default highlighting style before
                    // the note text is attached and the bookmark is saved.
                    myCollection.setDefaultHighlightingStyleId(myBookmark.getStyleId());
                    myBookmark.setMyOriginalText(mynote.getText().toString());
                    myCollection.saveBookmark(myBookmark);
                    finish();
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        myCollection.unbind();
        super.onDestroy();
    }
}
