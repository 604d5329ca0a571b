/*
 * Robolectric tests for the mine tab and the screens it leads to: the tab's user header and entry
 * checks, the profile's sex and nickname, field validation, the avatar taken from gallery or
 * camera through a crop step, the settings screen's sizes, switches and logout, and feedback. Most
 * tests start from logIn() and reach deeper screens by clicking and then taking the next started
 * activity, so each screen is driven in the order a user would visit it. The gallery, camera and
 * crop screen are played by hand: files are written where their intents ask, and results are
 * returned through the activity shadow.
 */
package com.privemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.main.MainBookActivity;
import com.privemex.main.login.UserLoginActivity;
import com.privemex.main.mine.AboutUs;
import com.privemex.main.mine.CardCodeInfoActivity;
import com.privemex.main.mine.FeedbackActivity;
import com.privemex.main.mine.MPCenterNickNameActivity;
import com.privemex.main.mine.MinePersonCenterActivity;
import com.privemex.main.mine.MinePicPreActivity;
import com.privemex.main.mine.MineSettingActivity;
import com.privemex.main.mine.UpdateCardPswActivity;
import com.privemex.utils.FileUtils;
import com.privemex.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the user's page and entries, the profile and avatar, settings and feedback. */
public class MineTest extends AppTest {

    /**
     * Selects the third radio button of the bottom tab group (index 2) and calls idle(0), then
     * returns the same activity so calls can chain, as in mineTab(logIn()).
     */
    private static MainBookActivity mineTab(MainBookActivity main) {
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(2));
        idle(0);
        return main;
    }

    /** Taps item position of the bottom menu the screen just showed. */
    private static void menu(int position) throws InterruptedException {
        // The popup is taken from the application shadow, so it must be the last popup any screen
        // opened; position also serves as the row id passed to performItemClick.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Thread.sleep(300);
        ((ListView) popup.getContentView().findViewById(R.id.lv_bottom_menu_menus)).performItemClick(null, position, position);
    }

    @Test
    public void mineTabShowsTheUserRefreshedFromTheService() {
        MainBookActivity main = logIn();
        // The stored nickname must already be the service's value before the local row is made
        // stale, so that seeing it on the tab later shows a refresh rather than a database read.
        waitFor(() -> "书虫".equals(SPUtils.get("nickName", "")));
        PassportInfoDbManager passports = new PassportInfoDbManager(main);
        // The database row for P1001 gets the nickname 旧名, yet the tab must still end up showing
        // 书虫.
        com.privemex.bean.PassportInfoDTO stale = passports.getByPassPortGid("P1001");
        stale.setNickName("旧名");
        passports.saveOrUpdate(stale);
        mineTab(main);
        waitFor(() -> "书虫".equals(text(main, R.id.tv_mine_username)));
        assertEquals("3级", text(main, R.id.tv_updateFlag));
        assertEquals("东城区图书馆", text(main, R.id.tv_mine_school));
        // Each entry click is checked through the intent it started, not through a launched
        // screen.
        click(main, R.id.ll_mine_setting);
        assertEquals(MineSettingActivity.class.getName(), started().getComponent().getClassName());
        click(main, R.id.ll_mine_us);
        assertEquals(CardCodeInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void entriesAskForLoginOrAReaderAccountAndAFailedRefreshIsShown() {
        MainBookActivity main = mineTab(logIn());
        // Without passportGid, the message entry refuses with the login prompt.
        SPUtils.remove("passportGid");
        click(main, R.id.ll_mine_message);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // With the login back but passportType "02", the club entry refuses with the
        // reader-account message.
        SPUtils.put("passportGid", "P1001");
        SPUtils.put("passportType", "02");
        click(main, R.id.ll_mine_club);
        assertEquals("此功能需用读者账号登录", ShadowToast.getTextOfLatestToast());
        // A token of "stale" makes the refresh fail; switching to tab 0 and back makes the mine
        // tab refresh again.
        SPUtils.put("token", "stale");
        click(((RadioGroup) main.findViewById(R.id.rg_main_tabs)).getChildAt(0));
        mineTab(main);
        // The two refusal toasts above already bring the count to two, so a third one is the
        // refresh's failure; its text sits in the toast's own view and is read through
        // tv_center_toast_normal.
        waitFor(() -> ShadowToast.shownToastCount() > 2);
        assertEquals("操作失败", text(ShadowToast.getLatestToast().getView(), R.id.tv_center_toast_normal));
    }

    /**
     * Logs in, opens the mine tab and taps the profile entry, returning the profile screen that
     * tap started.
     */
    private static MinePersonCenterActivity profile() {
        MainBookActivity main = mineTab(logIn());
        click(main, R.id.ll_mine_center);
        return next(MinePersonCenterActivity.class);
    }

    @Test
    public void profileSavesSexAndNickname() throws InterruptedException {
        MinePersonCenterActivity center = profile();
        // Worked: shown 男, tap, menu(0), toast 更新成功, shown 女, and the detail row's sex is "0".
        assertEquals("男", text(center, R.id.tv_mine_center_sex));
        click(center, R.id.ll_mine_center_sex);
        menu(0);
        toast("更新成功");
        assertEquals("女", text(center, R.id.tv_mine_center_sex));
        assertEquals("0", new PassportDetailDbManager(center).getByPassPortGid("P1001").getSex());

        click(center, R.id.ll_mine_center_nickname);
        // The editing screen is launched with the exact intent the profile started, so it gets the
        // profile's own extras.
        Intent editing = started();
        MPCenterNickNameActivity edit = launch(MPCenterNickNameActivity.class, editing);
        ((TextView) edit.findViewById(R.id.et_person_center_nickname)).setText("小书虫");
        click(edit, R.id.tv_comm_top_right);
        waitFor(edit::isFinishing);
        // The result goes back with no data intent, so the new nickname the profile shows must
        // come from the profile itself, and the info row must hold it too.
        shadowOf(center).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        waitFor(() -> "小书虫".equals(text(center, R.id.tv_mine_center_nickname)));
        assertEquals("小书虫", new PassportInfoDbManager(center).getByPassPortGid("P1001").getNickName());
    }

    @Test
    public void refusedValuesAreNotSent() {
        // Each case is a field name, a typed value and the expected refusal toast; the nickname
        // has 17 characters against the 1-16 limit, and the phone number has 12 digits against 11.
        String[][] cases = {{"email", "not-an-email", "输入的邮箱地址不正确"}, {"nickName", "一二三四五六七八九十一二三四五六七", "请输入1-16位昵称"},
                {"userTel", "138000010019", "手机号码必须为11位数字"}, {"department", "", "院系不能为空"}};
        for (String[] c : cases) {
            // The extras name the passport, the field to edit and an empty starting value, with
            // keys spelt as the screen reads them.
            MPCenterNickNameActivity edit = launch(MPCenterNickNameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    MPCenterNickNameActivity.class).putExtra("passportGid", "P1001").putExtra("fields", c[0]).putExtra("defultValue", ""));
            ((TextView) edit.findViewById(R.id.et_person_center_nickname)).setText(c[1]);
            click(edit, R.id.tv_comm_top_right);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // A refused value leaves the editing screen open.
            assertFalse(edit.isFinishing());
        }
    }

    /**
     * Writes a file of the given number of zero bytes at the URI's path, creating missing folders
     * and replacing any existing file; with 0 bytes the file is empty.
     */
    private static File photo(Uri uri, int bytes) throws IOException {
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Plays the device's crop screen: writes the cropped image (of the given size) where it was asked to. */
    private static void crop(Activity screen, int bytes) throws IOException {
        // The latest started intent must be the crop action; the cropped image is written to its
        // EXTRA_OUTPUT URI, and an OK result with an empty intent goes back to the screen.
        Intent crop = started();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        photo(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), bytes);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndStored() throws Exception {
        MinePersonCenterActivity center = profile();
        galleryAvatar(center);
        PassportDetailDbManager details = new PassportDetailDbManager(center);
        // The avatar counts as stored once the detail row's header path starts with /upload/.
        waitFor(() -> details.getByPassPortGid("P1001").getHeaderPic().startsWith("/upload/"));
    }

    /** On the profile, the avatar is picked from the gallery, cropped and uploaded. */
    static void galleryAvatar(MinePersonCenterActivity center) throws Exception {
        click(center, R.id.ll_mine_center_usericon);
        // Menu item 0 is the gallery here; the picked 2048-byte file comes back as the pick
        // result's data URI, then is cropped to 1024 bytes.
        menu(0);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = photo(Uri.fromFile(new File(FileUtils.getRootCatchFile(), "picked.jpg")), 2048);
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(center, 1024);
        toast("成功");
    }

    @Test
    public void avatarFromTheCameraReplacesTheLargeOneAndAFailedUploadSaysSo() throws Exception {
        // External storage is reported as mounted before the camera path runs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        mediaStore();
        logIn();
        MinePicPreActivity pre = launch(MinePicPreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MinePicPreActivity.class));
        click(pre, R.id.iv_comm_top_right);
        // On the avatar preview, menu item 1 is the camera; a 4096-byte file goes to the capture
        // intent's EXTRA_OUTPUT, and the result carries no data intent.
        menu(1);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 4096);
        shadowOf(pre).receiveResult(camera, Activity.RESULT_OK, null);
        crop(pre, 1024);
        toast("成功");
        PassportDetailDbManager details = new PassportDetailDbManager(pre);
        waitFor(() -> details.getByPassPortGid("P1001").getHeaderPic().startsWith("/upload/"));
        // The stored path is kept so the failed round below can be shown to leave it unchanged.
        String stored = details.getByPassPortGid("P1001").getHeaderPic();

        click(pre, R.id.iv_comm_top_right);
        menu(1);
        // The capture result is returned for the intent started by the second menu tap, this time
        // without writing a photo.
        shadowOf(pre).receiveResult(started(), Activity.RESULT_OK, null);
        // An empty cropped file makes the upload report 操作失败, and the detail row keeps the earlier
        // path.
        crop(pre, 0);
        toast("操作失败");
        assertEquals(stored, details.getByPassPortGid("P1001").getHeaderPic());
    }

    @Test
    public void settingsMeasureAndClearFilesKeepSwitchesAndLogOut() throws Exception {
        MainBookActivity main = mineTab(logIn());
        // 2048 bytes in the cache folder and 3072 in the book folder must show as 2.00KB and
        // 3.00KB, sizes in KB with two decimals (3072 / 1024 = 3.00).
        photo(Uri.fromFile(new File(FileUtils.getRootCatchFile(), "page.html")), 2048);
        photo(Uri.fromFile(new File(FileUtils.getBookSaveFile(), "815751.epub")), 3072);
        click(main, R.id.ll_mine_setting);
        MineSettingActivity settings = next(MineSettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.tv_clear_cache));
        assertEquals("3.00KB", text(settings, R.id.tv_download_delete));
        click(settings, R.id.ll_clear_cache);
        // Each clear is awaited until its size reads 0B; after that, the book folder must hold no
        // files.
        waitFor(() -> "0B".equals(text(settings, R.id.tv_clear_cache)));
        click(settings, R.id.ll_download_delete);
        waitFor(() -> "0B".equals(text(settings, R.id.tv_download_delete)));
        assertEquals(0, FileUtils.getBookSaveFile().list().length);

        ((CompoundButton) settings.findViewById(R.id.rg_setting_net)).toggle();
        ((CompoundButton) settings.findViewById(R.id.rg_volume_button_for_pages)).toggle();
        ((CompoundButton) settings.findViewById(R.id.rg_unlock_for_reading)).toggle();
        // Each second argument to get is the opposite of the value asserted, so a pass shows the
        // switch wrote its key.
        assertEquals(true, SPUtils.get("allowNetDownload", false));
        assertEquals(false, SPUtils.get("volume_page", true));
        assertEquals(false, SPUtils.get("lock_screen", true));

        // The two arrays pair by index, each text entry with the screen it should start, so they
        // must keep the same order and length.
        Class<?>[] entries = {UpdateCardPswActivity.class, FeedbackActivity.class, AboutUs.class};
        int[] ids = {R.id.tv_change_password, R.id.tv_feedback, R.id.tv_about};
        for (int i = 0; i < ids.length; i++) {
            click(settings, ids[i]);
            assertEquals(entries[i].getName(), started().getComponent().getClassName());
        }

        click(settings, R.id.tv_mine_setting_login);
        // Logging out asks first; the positive button must clear passportGid, set isFirstLogin and
        // start the login screen.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("", SPUtils.get("passportGid", ""));
        assertEquals(true, SPUtils.get("isFirstLogin", false));
        assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        // An empty submission is refused by toast; after text is typed, the screen finishes and
        // the success toast follows.
        click(feedback, R.id.bt_feedback_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间模式");
        click(feedback, R.id.bt_feedback_submit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
