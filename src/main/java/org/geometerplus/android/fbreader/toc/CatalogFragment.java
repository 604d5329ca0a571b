/*
 * Lists the open book's table of contents as one flat list and jumps the reader to an entry when
 * it is tapped. onViewCreated builds the adapter first and then fills its list from the
 * application's current book model. Every level of the tree is listed in depth-first order. A tap
 * finishes this screen and moves the reader's text view to the entry's paragraph.
 */
package org.geometerplus.android.fbreader.toc;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.tree.ZLTree;
import org.geometerplus.zlibrary.ui.android.R;

public class CatalogFragment extends Fragment {

    private ListView lvReadCatalog;
    private CommonAdapter<ZLTree<?>> adapter;
    private List<ZLTree<?>> tocTrees;
    /**
     * The root of the current book model's table of contents; its children become the top-level
     * rows.
     */
    private ZLTree<?> Root;
    private ZLTree<?>[] myItems;

    public static CatalogFragment newInstance() {
        Bundle args = new Bundle();
        CatalogFragment fragment = new CatalogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final HashSet<ZLTree<?>> myOpenItems = new HashSet<ZLTree<?>>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: it creates tocTrees and the adapter, and initData fills that
        // list and then notifies the adapter.
        initView();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        lvReadCatalog = (ListView) view.findViewById(R.id.lv_read_catalog);
        return view;
    }

    private void initData() {
        final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        // This reads the model of the book currently open in the reader application.
        Root = (ZLTree<?>) fbreader.Model.TOCTree;
        initTree();
    }

    private void initTree() {
        final List<ZLTree<?>> tem = (List<ZLTree<?>>) Root.subtrees();

        initdate(tem);
        adapter.notifyDataSetChanged();
    }

    // flattens the tree depth-first into tocTrees
    private void initdate(List<ZLTree<?>> root) {
        // For example, root children A (with A1 and A2) and B give the rows A, A1, A2, B. The
        // recursion goes as deep as the tree.
        for (ZLTree<?> tree : root) {
            tocTrees.add(tree);
            if (tree.hasChildren()) {
                initdate((List<ZLTree<?>>) tree.subtrees());
            }
        }
    }

    /**
     * An entry with no reference does nothing.
     */
    void openBookText(TOCTree tem) {
        final TOCTree.Reference reference = tem.getReference();
        if (reference != null) {
            // The hosting screen is finished first, then the reader calls addInvisibleBookmark,
            // jumps to the paragraph at its start, shows the text view and stores the position.
            getActivity().finish();
            FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
            fbreader.addInvisibleBookmark();
            fbreader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
            fbreader.showBookTextView();
            fbreader.storePosition();
        }

    }

    private void initView() {
        tocTrees = new ArrayList<>();
        adapter = new CommonAdapter<ZLTree<?>>(getActivity(), R.layout.item_read_catalog, tocTrees) {
            @Override
            public void convert(ViewHolder holder, ZLTree<?> tocTree) {
                TOCTree toc = (TOCTree) tocTree;

                ImageView imageView = holder.getView(R.id.iv_catalog_key);
                // The key icon shows from the fifth row on (positions 0 to 3 hide it). The
                // INVISIBLE state keeps the row layout aligned.
                if (holder.mPosition > 3) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.tv_catalog_title, toc.getText());
            }
        };
        lvReadCatalog.setAdapter(adapter);
        lvReadCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes tocTrees directly because the adapter was built on this same
                // list.
                TOCTree topLevelCaptionTree = (TOCTree) tocTrees.get(position);
                openBookText(topLevelCaptionTree);
            }
        });
    }
}
