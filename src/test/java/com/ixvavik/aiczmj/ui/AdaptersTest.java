/*
 * Checks the list adapters' filtering and single selection, and the points screen's tab indicator,
 * under Robolectric. Each adapter test builds beans from JSON with Gson or from titles and hands
 * them to an adapter. It then calls row, which attaches that adapter to the one shared
 * RecyclerView, drains the main looper and forces a layout so view holders exist. Row state is
 * read back either as the selected flag or as the drawable resource a background was loaded from,
 * so each state is tied to a specific R.drawable id. The last test drives the whole app through
 * Launcher instead of a bare activity.
 */
package com.ixvavik.aiczmj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.UseHistoryActivity;
import com.ixvavik.aiczmj.network.bean.FontBean;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.network.bean.ToolsBean;
import com.ixvavik.aiczmj.network.bean.ToolsTypeBean;
import com.ixvavik.aiczmj.ui.adapter.rv.RatioAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.SearchToolsAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.SubtitleFontAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.TextSelectAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.TextSelectAdapter2;
import com.ixvavik.aiczmj.ui.adapter.rv.ToolsSortAdapter;
import com.ixvavik.aiczmj.ui.adapter.rv.VideoRatioAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The shared list adapters' selection and filtering rules, on a list shown on screen. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * A plain Activity, built fresh before each test, whose content view is the shared list.
     */
    private Activity activity;
    /**
     * The single RecyclerView that every adapter test lays its rows out in; row swaps adapters
     * into it.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views attached to it can
        // be measured and laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no children, and
        // findViewHolderForAdapterPosition in row would have nothing to return.
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * Sets the adapter only when a different one is attached, so repeated calls for one adapter
     * keep its holders. The looper is drained so posted notify and layout work runs, then a fixed
     * exact 720x4000 px measure and layout binds every row of these short lists. A position with
     * no laid-out holder makes the final call throw a NullPointerException.
     */
    private View row(RecyclerView.Adapter<?> adapter, int position) {
        if (list.getAdapter() != adapter) list.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the resource id Robolectric recorded when the view's background drawable was loaded,
     * so tests can compare backgrounds against R.drawable ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Lets a test set fields such as type, fontUrl or code straight from JSON, without going
     * through the beans' constructors.
     */
    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Each TextBean's id is its position, since out.size() is read before the add (0, 1, 2, ...),
     * and all beans share one icon.
     */
    private static List<TextBean> texts(String... titles) {
        List<TextBean> out = new ArrayList<>();
        for (String t : titles) out.add(new TextBean(out.size(), t, R.mipmap.icon_font1));
        return out;
    }

    /**
     * The query "a.b" keeps only dotted: the dot is matched literally, so AxB does not match, and
     * case is ignored, since "A.B" matches. hidden also contains a.b, but its type of -1 excludes
     * it. An empty query keeps dotted and plain and still drops hidden and the blank-named tool.
     */
    @Test
    public void searchToolsFilterMatchesTheLiteralQueryIgnoringCaseAndHidesTypeMinusOne() {
        SearchToolsAdapter adapter = new SearchToolsAdapter(activity);
        ToolsBean dotted = bean("{\"name\":\"A.B 画图\",\"subName\":\"s\"}", ToolsBean.class);
        ToolsBean plain = bean("{\"name\":\"AxB 配音\",\"subName\":\"s\"}", ToolsBean.class);
        ToolsBean hidden = bean("{\"name\":\"a.b 隐藏\",\"type\":-1}", ToolsBean.class);
        ToolsBean blank = bean("{\"name\":\"\"}", ToolsBean.class);
        adapter.setData(new ArrayList<>(Arrays.asList(dotted, plain, hidden, blank)));

        adapter.filter("a.b");
        assertEquals(Arrays.asList(dotted), adapter.getData());
        adapter.filter("");
        assertEquals(Arrays.asList(dotted, plain), adapter.getData());
        // After the empty filter, row 1 is plain, which shows the rows are bound from the filtered
        // data.
        View shown = row(adapter, 1);
        assertEquals("AxB 配音", ((TextView) shown.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void toolsSortSelectItemLeavesOneSelectedAndOutOfRangeClearsAll() {
        ToolsSortAdapter adapter = new ToolsSortAdapter(activity);
        List<ToolsTypeBean> tabs = new ArrayList<>();
        for (String n : new String[]{"热门", "绘画", "更多"}) tabs.add(bean("{\"name\":\"" + n + "\"}", ToolsTypeBean.class));
        // Tab 0 starts selected, so selectItem(2) must also clear it for only one tab to stay
        // selected.
        tabs.get(0).selected = true;
        adapter.setData(tabs);

        adapter.selectItem(2);
        assertFalse(tabs.get(0).selected);
        assertTrue(tabs.get(2).selected);
        // The selected tab gets the stroked drawable and the others get the plain rounded rect.
        assertEquals(R.drawable.stoke_theme_cf5f5f5_r12, background(row(adapter, 2).findViewById(R.id.item_ll)));
        assertEquals(R.drawable.rect_f5f5f5_r12, background(row(adapter, 0).findViewById(R.id.item_ll)));

        // Index 9 is past the three tabs, and afterwards no tab is selected, including the one
        // selected before.
        adapter.selectItem(9);
        for (ToolsTypeBean t : tabs) assertFalse(t.selected);
    }

    @Test
    public void ratioAdaptersClampTheSelectionAndHighlightOnlyTheSelectedRow() {
        RatioAdapter ratio = new RatioAdapter();
        ratio.setList(texts("1:1", "9:16", "16:9"));
        // 5 is past the last index, 2, so the selection clamps to 2, and getSelectedBean returns
        // that exact bean object.
        ratio.setSelectedIndex(5);
        assertSame(ratio.getData().get(2), ratio.getSelectedBean());
        assertEquals(2, ratio.getSelectedIndex());
        assertEquals(R.drawable.rect_eaeeff_stroke_8, background(row(ratio, 2).findViewById(R.id.rl_ratio)));
        assertEquals(R.drawable.rect_gray_stroke_8, background(row(ratio, 0).findViewById(R.id.rl_ratio)));

        VideoRatioAdapter video = new VideoRatioAdapter();
        video.setList(texts("1:1", "9:16"));
        // A negative index clamps up to 0 in the same way.
        video.setSelectedIndex(-3);
        assertSame(video.getData().get(0), video.getSelectedItem());
        video.setSelectedIndex(1);
        assertEquals(R.drawable.stoke_c4071ff_r7, background(row(video, 1).findViewById(R.id.item_ratio_layout)));
        assertEquals(R.drawable.rect_f4f5f8_7, background(row(video, 0).findViewById(R.id.item_ratio_layout)));
    }

    @Test
    public void textSelectAdaptersMarkOnlyTheSelectedRow() {
        // TextSelectAdapter starts with no row selected. Selecting 1 and then 2 must leave only
        // row 2 marked.
        TextSelectAdapter first = new TextSelectAdapter();
        first.setList(texts("A", "B", "C"));
        assertFalse(row(first, 0).findViewById(R.id.tv).isSelected());
        first.setSelectedIndex(1);
        first.setSelectedIndex(2);
        assertFalse(row(first, 1).findViewById(R.id.tv).isSelected());
        assertTrue(row(first, 2).findViewById(R.id.tv).isSelected());

        TextSelectAdapter2 format = new TextSelectAdapter2();
        format.setList(texts("MP4", "MOV"));
        // TextSelectAdapter2, unlike TextSelectAdapter, starts with row 0 selected.
        assertTrue(row(format, 0).findViewById(R.id.content_tv).isSelected());
        format.setSelectedIndex(1);
        assertFalse(row(format, 0).findViewById(R.id.content_tv).isSelected());
        // With MOV selected, the extension is the title in lower case with a leading dot.
        assertEquals(".mov", format.getSelectedExtension());
        assertEquals("MOV.mp4", format.getSelectedVideoName());
    }

    @Test
    public void subtitleFontAdapterNamesTheSelectedFontAndHighlightsByTheItemFlag() {
        SubtitleFontAdapter adapter = new SubtitleFontAdapter();
        // Relative fontUrl values are joined to this base URL, as the getSelectedFontUrl check
        // below shows.
        adapter.setBaseUrl("http://127.0.0.1/fonts/");
        FontBean none = bean("{\"code\":\"f0\",\"name\":\"默认\",\"fontName\":\"Default\",\"fontUrl\":\"\"}", FontBean.class);
        FontBean kai = bean("{\"code\":\"f1\",\"name\":\"楷体\",\"fontName\":\"Kai\",\"fontUrl\":\"kai.TTF?v=2\"}", FontBean.class);
        adapter.setList(new ArrayList<>(Arrays.asList(none, kai)));

        // Item 0 has an empty fontUrl, and selecting it yields empty font and display names even
        // though its bean carries non-empty ones.
        adapter.setSelectedIndex(0);
        assertEquals("", adapter.getSelectedFontName());
        assertEquals("", adapter.getSelectedName());
        // The highlight follows the bean's own selected flag, so the flag is set before the index.
        // The file name is the code followed by .TTF, with case kept, while the full URL keeps the
        // query string.
        kai.setSelected(true);
        adapter.setSelectedIndex(1);
        assertEquals("Kai", adapter.getSelectedFontName());
        assertEquals("楷体", adapter.getSelectedName());
        assertEquals("f1.TTF", adapter.getSelectedFileName());
        assertEquals("http://127.0.0.1/fonts/kai.TTF?v=2", adapter.getSelectedFontUrl());
        assertEquals(R.drawable.rect_white_5_stroke_blue, background(row(adapter, 1).findViewById(R.id.rl)));
        assertEquals(R.drawable.rect_white_5_stroke_gray, background(row(adapter, 0).findViewById(R.id.rl)));
    }
    @Test
    public void tabIndicatorTapShowsItsPageAndMarksOnlyItsTitle() throws Exception {
        Launcher launcher = new Launcher();
        // The whole app is started first so the points history screen opens as it would from the
        // app, here with no extras.
        launcher.startApp();
        Activity points = launcher.open(UseHistoryActivity.class, new HashMap<>());
        ViewPager pager = points.findViewById(R.id.view_pager);
        // Titles are found by their text in the indicator's view tree, through title below.
        TextView got = title(points.findViewById(R.id.magic_indicator), "获得");
        TextView spent = title(points.findViewById(R.id.magic_indicator), "消耗");
        assertTrue(got.isSelected());
        View tab = spent;
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        Launcher.click(tab);
        // Tapping the second tab moves the pager to page 1 and moves the selected mark from the
        // first title to the second.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(spent.isSelected());
        assertFalse(got.isSelected());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text equals the argument, or null if none matches.
     */
    private static TextView title(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = title(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
