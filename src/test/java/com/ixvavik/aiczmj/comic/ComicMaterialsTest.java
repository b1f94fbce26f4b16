/*
 * Checks the material tab inside the main activity and the role, scene and prop libraries that
 * home opens. Pages inside ViewPager2 hosts are found by their FragmentStateAdapter tags, so the
 * positions used here tie the tests to the order of the filter tabs. On the role pager, the tests
 * read favourites at 0, the full list at 1 and ancient style at 3. Cards are matched by their
 * visible name, and a card's star is the favourite ImageView that shares the name's parent. A star
 * tapped while logged out toasts and opens login; after login the host is resumed and the same
 * star is tapped again.
 */
package com.ixvavik.aiczmj.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvavik.aiczmj.Launcher;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aiui.activity.mine.MobileLoginActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicPropLibraryActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicRoleLibraryActivity;
import com.ixvavik.aiczmj.aiui.aicomic.activity.AiComicSceneLibraryActivity;
import com.ixvavik.aiczmj.aiui.aicomic.fragment.AiComicMaterialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The material tab and the role, scene and prop libraries the home page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ComicMaterialsTest {

    /** A ViewPager2 page of a fragment: FragmentStateAdapter tags each "f" + position. */
    private static View page(Fragment host, int position) {
        // Throws a NullPointerException if that position's fragment has not been created yet,
        // which is why tests settle after switching tabs.
        return host.getChildFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /**
     * get() throws if the material tab was never opened, because no AiComicMaterialFragment is
     * attached then.
     */
    private static Fragment materials(FragmentActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AiComicMaterialFragment).findFirst().get();
    }

    /**
     * Card names as ComicUi reads them from the list with this id.
     */
    private static List<String> cards(View page, int listId) {
        return ComicUi.texts(page.findViewById(listId));
    }

    /**
     * The state is read from the resource the drawable was created from, so only
     * ic_ai_comic_favorite_on counts as starred.
     */
    private static boolean starOn(View page, String name) {
        // Relies on the name and the star sharing one parent layout inside the card.
        View card = (View) ComicUi.find(page, name).getParent();
        ImageView star = card.findViewById(R.id.iv_favorite);
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_ai_comic_favorite_on;
    }

    /**
     * Clicks the star in the same parent as the given name.
     */
    private static void tapStar(View page, String name) {
        Launcher.click(((View) ComicUi.find(page, name).getParent()).findViewById(R.id.iv_favorite));
    }

    @Test
    public void materialsAreFilteredSearchedAndFavouritedAfterLogin() throws Exception {
        Launcher launcher = new Launcher();
        FragmentActivity main = (FragmentActivity) launcher.startApp();
        // Opens the material tab; its pager pages exist only after the settle.
        Launcher.click(main.findViewById(R.id.m_material_ll));
        launcher.settle(2000);
        Fragment materials = materials(main);
        // Tag f0 is the first page of the outer pager, the role type.
        Fragment roles = materials.getChildFragmentManager().findFragmentByTag("f0");
        assertEquals(List.of("白领女孩", "篮球少年", "侠客", "宫廷公主"), cards(page(roles, 1), R.id.rv_material_list));

        // A filter tab moves the role pager, so the list is read from that tab's page, not the one
        // shown before.
        ComicUi.tap(ComicUi.find(roles.getView().findViewById(R.id.rv_filter_tabs), "古风"));
        launcher.settle(2000);
        assertEquals(List.of("侠客", "宫廷公主"), cards(page(roles, 3), R.id.rv_material_list));
        ((EditText) materials.getView().findViewById(R.id.et_search)).setText("侠");
        launcher.settle(2000);
        View ancient = page(roles, 3);
        assertEquals(List.of("侠客"), cards(ancient, R.id.rv_material_list));

        tapStar(ancient, "侠客");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Activity login = launcher.settle(2000);
        assertTrue(login instanceof MobileLoginActivity);
        login.finish();
        launcher.login("13900081201");
        // Resumes the main activity after login so the second tap happens in a resumed host.
        launcher.resume(main);
        tapStar(ancient, "侠客");
        launcher.settle(2000);
        assertTrue(starOn(ancient, "侠客"));

        ComicUi.tap(ComicUi.find(roles.getView().findViewById(R.id.rv_filter_tabs), "收藏"));
        launcher.settle(2000);
        // The favourites page at position 0 now holds only the starred role.
        assertEquals(List.of("侠客"), cards(page(roles, 0), R.id.rv_material_list));
    }

    @Test
    public void searchReachesTheShownPagesAfterARotationAndOnlyTypesWithAPageHaveATab() throws Exception {
        Launcher launcher = new Launcher();
        FragmentActivity main = (FragmentActivity) launcher.startApp();
        Launcher.click(main.findViewById(R.id.m_material_ll));
        launcher.settle(2000);
        // Recreation rebuilds the fragments from saved state, and the search below must still
        // reach the restored pages.
        main = (FragmentActivity) launcher.recreate(main);
        launcher.settle(2000);
        Fragment materials = materials(main);
        // Only three type tabs exist, one for each type that has a page.
        assertEquals(List.of("角色", "场景", "道具"), ComicUi.texts((View) materials.getView().findViewById(R.id.tab_role).getParent()));
        ((EditText) materials.getView().findViewById(R.id.et_search)).setText("侠");
        launcher.settle(2000);
        Fragment roles = materials.getChildFragmentManager().findFragmentByTag("f0");
        assertEquals(List.of("侠客"), cards(page(roles, 1), R.id.rv_material_list));
    }

    @Test
    public void roleLibraryFromHomeFiltersAndKeepsFavourites() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        Launcher.click(main.findViewById(R.id.tv_role_library));
        FragmentActivity library = (FragmentActivity) launcher.settle(3000);
        assertTrue(library instanceof AiComicRoleLibraryActivity);
        View all = library.getSupportFragmentManager().findFragmentByTag("f0").getView();
        // The library's first page lists every role, with its search bar hidden.
        assertEquals(List.of("白领女孩", "篮球少年", "侠客", "宫廷公主"), cards(all, R.id.rv_library_items));
        assertEquals(View.GONE, all.findViewById(R.id.ll_search).getVisibility());

        // Gender and category filters combine: female and then ancient leaves a single role.
        ComicUi.tap(ComicUi.find(all.findViewById(R.id.rv_gender), "女"));
        launcher.settle(2000);
        assertEquals(List.of("白领女孩", "宫廷公主"), cards(all, R.id.rv_library_items));
        ComicUi.tap(ComicUi.find(all.findViewById(R.id.rv_category), "古风"));
        launcher.settle(2000);
        assertEquals(List.of("宫廷公主"), cards(all, R.id.rv_library_items));

        tapStar(all, "宫廷公主");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // settle returns the login screen, which is closed at once.
        launcher.settle(2000).finish();
        launcher.login("13900081202");
        launcher.resume(library);
        tapStar(all, "宫廷公主");
        launcher.settle(2000);
        assertTrue(starOn(all, "宫廷公主"));

        // The favourite mode tab switches the pager to its second page, tag f1.
        Launcher.click(library.findViewById(R.id.mode_favorite_tab));
        launcher.settle(2000);
        View favourites = library.getSupportFragmentManager().findFragmentByTag("f1").getView();
        assertEquals(List.of("宫廷公主"), cards(favourites, R.id.rv_library_items));
        ((EditText) favourites.findViewById(R.id.et_search)).setText("侠");
        launcher.settle(2000);
        assertEquals(List.of(), cards(favourites, R.id.rv_library_items));
        assertEquals("暂无收藏", ((TextView) favourites.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void sceneAndPropLibrariesOpenFromHome() throws Exception {
        Launcher launcher = new Launcher();
        Activity main = launcher.startApp();
        Launcher.click(main.findViewById(R.id.tv_scene_library));
        FragmentActivity scenes = (FragmentActivity) launcher.settle(3000);
        assertTrue(scenes instanceof AiComicSceneLibraryActivity);
        View scenePage = scenes.getSupportFragmentManager().findFragmentByTag("f0").getView();
        assertEquals(List.of("咖啡馆", "教室", "竹林", "雨夜车站"), cards(scenePage, R.id.rv_library_items));
        // Scene pages have no gender filter, so that row is hidden.
        assertEquals(View.GONE, scenePage.findViewById(R.id.rv_gender).getVisibility());
        // Closes the scene library so home is in front before the prop library opens.
        scenes.finish();

        Launcher.click(main.findViewById(R.id.tv_prop_library));
        FragmentActivity props = (FragmentActivity) launcher.settle(3000);
        assertTrue(props instanceof AiComicPropLibraryActivity);
        assertEquals("道具库", ((TextView) props.findViewById(R.id.tv_title)).getText().toString());
        View favourites = props.getSupportFragmentManager().findFragmentByTag("f1").getView();
        // isShown also checks every ancestor, so this holds whether the bar itself or the page
        // holding it is hidden.
        assertFalse(favourites.findViewById(R.id.ll_search).isShown());
    }
}
