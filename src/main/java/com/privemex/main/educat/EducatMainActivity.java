/*
 * Builds the main page of a tutoring question bank: a titled top bar with two icons, two category
 * grids and a book list, all filled from fixed sample data. startEntry calls initview, which first
 * fills the three lists through initdata and then binds each list to a CommonAdapter whose convert
 * method writes one item into its row layout. Each adapter is paired with one view, so changing a
 * list's contents only shows up in its own grid or list.
 */
package com.privemex.main.educat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privemex.R;
import com.privemex.base.BaseActivity;
import com.privemex.base.baseAdapter.ViewHolder;
import com.privemex.base.baseAdapter.abslistview.CommonAdapter;
import com.privemex.main.educat.bean.EducatClassify;
import com.privemex.main.educat.bean.EducateBook;
import com.privemex.view.NoScorllGridView;
import com.privemex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_educat_main)
public class EducatMainActivity extends BaseActivity {

    @ViewInject(R.id.tv_comm_top_title)
    private TextView tv_comm_top_title;
    @ViewInject(R.id.iv_comm_top_right)
    private ImageView iv_comm_top_right;
    @ViewInject(R.id.iv_comm_top_right2)
    private ImageView iv_comm_top_right2;
    /**
     * Grid showing the names in educatlist.
     */
    @ViewInject(R.id.gv_kaoyan)
    private NoScorllGridView noscorll;
    /**
     * Grid showing the educatAlllist names with their icons.
     */
    @ViewInject(R.id.gv_cyType)
    private NoScorllGridView nocyTypescorll;
    /**
     * List showing educateBooks, one row per book.
     */
    @ViewInject(R.id.pr_list)
    private NoScrollListView noScrollListView;

    /**
     * Adapters in field order: names grid, icon grid, book list.
     */
    private CommonAdapter commoadpter;
    private CommonAdapter cycommoadpter;
    private CommonAdapter mcommonAdapter;

    private List<EducatClassify> educatlist;
    private List<EducatClassify> educatAlllist;
    private List<EducateBook> educateBooks;

    @Override
    public void startEntry(@Nullable Bundle savedInstanceState) {
        initview();
    }

    private void initview() {
        tv_comm_top_title.setText("教辅题库");
        iv_comm_top_right.setImageResource(R.mipmap.educat_ss);
        iv_comm_top_right2.setImageResource(R.mipmap.educat_wdsj);
        iv_comm_top_right.setVisibility(View.VISIBLE);
        iv_comm_top_right2.setVisibility(View.VISIBLE);

        // Must run before the adapters are built, because each is constructed with one of the
        // lists and would otherwise get null.
        initdata();
        // convert runs for each row with its holder and item; this grid fills only the name.
        commoadpter = new CommonAdapter<EducatClassify>(this, R.layout.item_educat_grid, educatlist) {

            @Override
            public void convert(ViewHolder holder, EducatClassify educatClassify) {
                holder.setText(R.id.tv_name, educatClassify.getName());
            }
        };
        noscorll.setAdapter(commoadpter);

        cycommoadpter = new CommonAdapter<EducatClassify>(this, R.layout.item_educatmain_g, educatAlllist) {

            @Override
            public void convert(ViewHolder holder, EducatClassify educatClassify) {
                holder.setText(R.id.tv_name, educatClassify.getName());
                // getImg is the drawable id given as the second constructor argument, so every
                // entry here shows the same icon.
                holder.setImageResource(R.id.iv_img, educatClassify.getImg());

            }
        };
        nocyTypescorll.setAdapter(cycommoadpter);

        mcommonAdapter = new CommonAdapter<EducateBook>(this, R.layout.item_educat_list, educateBooks) {

            @Override
            public void convert(ViewHolder holder, EducateBook o) {
                // Both format strings are read from resources on every row binding.
                final String education_classfiyClass = EducatMainActivity.this.getResources().getString(R.string.educate_classfiyClass);
                final String educate_book_date = EducatMainActivity.this.getResources().getString(R.string.educate_book_date);
                // String.format fills the placeholder, so a format of "分类：%s" with class name 考研英语
                // would yield 分类：考研英语; a format with more placeholders than arguments throws, and
                // one with none ignores the argument.
                String sClassName = String.format( education_classfiyClass, o.getClassifyname() );
                String sBookdate = String.format( educate_book_date, o.getData());
                holder.setText(R.id.tv_title, o.getBookname());
                holder.setText(R.id.tv_classify, sClassName);
                holder.setText(R.id.tv_data, sBookdate);
            }
        };
        noScrollListView.setAdapter(mcommonAdapter);


    }

    /**
     * Six text categories with image 0, ten identical icon entries and five identical books,
     * enough to fill each view.
     */
    private void initdata() {
        //假数据
        educatlist = new ArrayList<>();
        // The 0 image is never read, since the names grid's convert sets no image.
        educatlist.add(new EducatClassify("考研公共课", 0));
        educatlist.add(new EducatClassify("统考专业课", 0));
        educatlist.add(new EducatClassify("544所院校考研资料", 0));
        educatlist.add(new EducatClassify("同等学历考试", 0));
        educatlist.add(new EducatClassify("专业硕士", 0));
        educatlist.add(new EducatClassify("名师讲堂", 0));


        educatAlllist = new ArrayList<>();
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));
        educatAlllist.add(new EducatClassify("公务员", R.mipmap.educat_gly));

        educateBooks = new ArrayList<>();
        educateBooks.add(new EducateBook("2017年英语专业八级题库【历年真题（视频讲解）+章节题库+模拟试题】","考研英语","2017-10-22"));
        educateBooks.add(new EducateBook("2017年英语专业八级题库【历年真题（视频讲解）+章节题库+模拟试题】","考研英语","2017-10-22"));
        educateBooks.add(new EducateBook("2017年英语专业八级题库【历年真题（视频讲解）+章节题库+模拟试题】","考研英语","2017-10-22"));
        educateBooks.add(new EducateBook("2017年英语专业八级题库【历年真题（视频讲解）+章节题库+模拟试题】","考研英语","2017-10-22"));
        educateBooks.add(new EducateBook("2017年英语专业八级题库【历年真题（视频讲解）+章节题库+模拟试题】","考研英语","2017-10-22"));
    }


}
