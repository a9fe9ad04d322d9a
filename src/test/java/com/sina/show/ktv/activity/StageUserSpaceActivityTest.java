/*
 * Exercises the user space screen as a signed-in hall user against the data World serves. Each
 * test calls login, opens a space by its "userID" extra and polls with until while the worker
 * thread's replies fill the views. It then clicks through to follow-on screens with next, which
 * checks the started intent's class before building that screen. It asserts on view texts, adapter
 * counts, toasts and the World.praises and World.roses collections that the clicks change.
 */
package com.sina.show.ktv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sina.show.ktv.R;
import com.sina.show.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.World;

/**
 * Robolectric builds and drives the activities on the JVM, and the WebServerRule inherited from
 * StageTestCase applies to every test here.
 */
@RunWith(RobolectricTestRunner.class)
public class StageUserSpaceActivityTest extends StageTestCase {

	/** The space of uid, as the ranking opens it, its data loaded. */
	private static StageUserSpaceActivity space(long uid) throws Exception {
		// The extra is a String, made by concatenation: uid 10003 becomes "10003".
		final StageUserSpaceActivity space = open(StageUserSpaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StageUserSpaceActivity.class).putExtra("userID", "" + uid));
		// The space is returned only after both the professional-id text and at least one photo
		// cell have appeared, so callers can assert on either at once.
		until(() -> text(space, R.id.tv_stage_user_professional_id).length() > 0
				&& count(space, R.id.gdv_stage_user_ta_photo) > 0);
		return space;
	}

	/**
	 * This counts the items held by the adapter, whether or not rows have been laid out as views.
	 */
	private static int count(StageUserSpaceActivity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void spaceShowsItsDataPhotosDynamicsAndVisitors() throws Exception {
		// Signs in as 10001 and views 10003's space as a visitor, which also adds 10001 to that
		// space's visitors.
		login(10001);
		final StageUserSpaceActivity space = space(10003);
		assertEquals("夜莺", text(space, R.id.frame_title_txt_big));
		assertEquals("职业号：10003", text(space, R.id.tv_stage_user_professional_id));
		assertEquals("夜莺，每晚八点", text(space, R.id.tv_stage_user_personal_dynamic));
		// The label holds the follow state and the follower count together, so a follow toggle
		// changes both.
		assertEquals("已关注(3)", text(space, R.id.tv_stage_space_bottom_attention));
		assertEquals("赞(1)", text(space, R.id.tv_stage_space_bottom_like_num));
		assertEquals(View.VISIBLE, space.findViewById(R.id.iv_stage_user_head_avatar_grass).getVisibility());
		assertEquals(4, count(space, R.id.gdv_stage_user_ta_photo));

		// 头像大图：空间主人的头像，不是相册格子里载入的照片
		until(() -> ImageUtil.getBitmap("10003.png", "stage/") != null && ImageUtil.getBitmap("3101.png", "stage/") != null
				&& ImageUtil.getBitmap("3102.png", "stage/") != null && ImageUtil.getBitmap("3103.png", "stage/") != null
				&& ImageUtil.getBitmap("3104.png", "stage/") != null);
		// The click waits until all five bitmaps are in ImageUtil's cache, so the avatar cannot be
		// taken before the album photos finish loading.
		space.findViewById(R.id.iv_stage_user_head_avatar).performClick();
		Intent avatar = shadowOf(space).getNextStartedActivity();
		assertEquals(StageUserSpaceAvaterActivity.class.getName(), avatar.getComponent().getClassName());
		// assertSame checks identity, so the extra must be the very cached bitmap for 10003.png
		// and not one of the album photos.
		assertSame(ImageUtil.getBitmap("10003.png", "stage/"), avatar.getParcelableExtra("btpAvater"));

		space.findViewById(R.id.rb_stage_user_personal_dynamic).performClick();
		until(() -> count(space, R.id.lv_stage_user_personal_dynamic) == 3);
		// shown lays the window out at 480 by 1600, so list rows exist before their texts are
		// collected.
		String shown = shown(space);
		assertTrue(shown, shown.contains("|发表相册|"));
		assertTrue(shown, shown.contains("|发表了日志|"));
		// findViewById returns the first view with this id in the hierarchy, which is the log
		// row's content, and clicking it opens the log detail.
		space.findViewById(R.id.tv_space_personal_dynamic_log_content).performClick();
		final StageUserSpaceLogDetailActivity log = next(space, StageUserSpaceLogDetailActivity.class);
		// Both the comment count and the number of list items must have arrived before the
		// detail's text is read.
		until(() -> "(1)".equals(text(log, R.id.tv_space_ta_log_details_head_comment_count))
				&& ((AdapterView<?>) log.findViewById(R.id.lv_stage_user_ta_photo_detail_list)).getCount() == 2);
		// The log content is shown with its "\r\n" line break kept.
		assertEquals("今晚八点不见不散\r\n新歌首唱", text(log, R.id.tv_space_ta_log_details_head_content));
		assertTrue(shown(log), shown(log).contains("|麦霸阿强|一定到|"));

		// 看过的人：刚才打开空间的自己在前
		space.findViewById(R.id.rb_stage_user_visitors).performClick();
		// Two visitors are expected: the seeded one plus 10001, who opened the space at the start
		// of this test.
		until(() -> count(space, R.id.gdv_stage_user_visitors) == 2);
	}

	@Test
	public void praiseThenUnfollowAndFollowAgain() throws Exception {
		login(10001);
		final StageUserSpaceActivity space = space(10003);
		space.findViewById(R.id.ll_stage_space_bottom_like).performClick();
		// One click turns "赞(1)" into "已赞(2)": the prefix shows the current user has praised, and
		// the count rises by one.
		until(() -> "已赞(2)".equals(text(space, R.id.tv_stage_space_bottom_like_num)));
		// World keys a praise as "s" plus space id, "|", then the praising user, here
		// "s10003|10001".
		assertTrue(World.praises.contains("s10003|10001"));

		// The first click unfollows and drops "已关注(3)" to "关注(2)"; the second follows again and
		// restores the count.
		space.findViewById(R.id.ll_stage_space_bottom_attention).performClick();
		until(() -> "关注(2)".equals(text(space, R.id.tv_stage_space_bottom_attention)));
		space.findViewById(R.id.ll_stage_space_bottom_attention).performClick();
		until(() -> "已关注(3)".equals(text(space, R.id.tv_stage_space_bottom_attention)));

		// 菜单“我的关注”：自己关注的空间
		space.findViewById(R.id.frame_title_img_right).performClick();
		// Menu item 0 is 我的关注; a null view is passed because only the position matters to the
		// listener.
		menu().performItemClick(null, 0, 0);
		final StageUserSpaceMyAttention follows = next(space, StageUserSpaceMyAttention.class);
		// Two followed spaces are expected, and both 夜莺 and 小鹿 must appear in the rendered list.
		until(() -> ((AdapterView<?>) follows.findViewById(R.id.lv_stage_space_my_attention)).getCount() == 2);
		assertTrue(shown(follows), shown(follows).contains("夜莺") && shown(follows).contains("小鹿"));
	}

	@Test
	public void praiseAndAvatarAfterComingBackFromAnotherSpace() throws Exception {
		login(10001);
		// 10005 is already praised by 10001 before any screen opens, so the second space starts in
		// the praised state.
		World.praises.add("s10005|10001");
		// The controller is kept so this screen's lifecycle can be stepped by hand while a second
		// space screen runs.
		ActivityController<StageUserSpaceActivity> owner = Robolectric.buildActivity(StageUserSpaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StageUserSpaceActivity.class).putExtra("userID", "10003")).setup();
		final StageUserSpaceActivity space = owner.get();
		until(() -> text(space, R.id.tv_stage_user_professional_id).length() > 0
				&& ImageUtil.getBitmap("10003.png", "stage/") != null);

		// 看一个赞过的空间，再回来
		owner.pause().stop();
		// A second instance of the same activity class shows 10005 while the first is stopped.
		ActivityController<StageUserSpaceActivity> visit = Robolectric.buildActivity(StageUserSpaceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StageUserSpaceActivity.class).putExtra("userID", "10005")).setup();
		until(() -> text(visit.get(), R.id.tv_stage_user_professional_id).length() > 0
				&& ImageUtil.getBitmap("10005.png", "stage/") != null);
		// The visited space is destroyed before the first one restarts, as happens on returning
		// with back.
		visit.pause().stop().destroy();
		owner.restart().resume();

		space.findViewById(R.id.ll_stage_space_bottom_like).performClick();
		// The praise must go to 10003, the space this instance shows, and not to 10005, the one
		// opened last.
		until(() -> World.praises.contains("s10003|10001"));
		space.findViewById(R.id.iv_stage_user_head_avatar).performClick();
		// The avatar extra must likewise still be 10003's cached bitmap after the other space
		// loaded 10005.png.
		assertSame(ImageUtil.getBitmap("10003.png", "stage/"),
				shadowOf(space).getNextStartedActivity().getParcelableExtra("btpAvater"));
	}

	@Test
	public void photoCommented() throws Exception {
		login(10001);
		StageUserSpaceActivity space = space(10003);
		AdapterView<?> photos = (AdapterView<?>) space.findViewById(R.id.gdv_stage_user_ta_photo);
		// Clicks the photo at position 1 of the grid, and the photo's detail screen opens with one
		// comment.
		photos.performItemClick(null, 1, 1);
		final StageUserSpaceTaPhotoDetailActivity photo = next(space, StageUserSpaceTaPhotoDetailActivity.class);
		until(() -> "(1)".equals(text(photo, R.id.tv_stage_ta_photo_details_comment_count)));

		photo.findViewById(R.id.ll_stage_ta_photo_details_comment_count).performClick();
		write(photo, R.id.et_stage_space_ta_photo_detail_input, "真美", R.id.bt_stage_space_ta_photo_detail_send);
		until(() -> "(2)".equals(text(photo, R.id.tv_stage_ta_photo_details_comment_count)));
		// The new comment is listed before 小鹿's earlier one.
		assertTrue(shown(photo), shown(photo).contains("|小星星|真美|小鹿|好漂亮|"));

		// 回复小鹿的评论
		((AdapterView<?>) photo.findViewById(R.id.lv_stage_user_ta_photo_detail_list)).performItemClick(null, 2, 2);
		// The reply button is pressed after selecting the comment, so the next send is a reply to
		// that comment.
		photo.findViewById(R.id.bt_satge_space_leave_message_reply).performClick();
		write(photo, R.id.et_stage_space_ta_photo_detail_input, "谢谢", R.id.bt_stage_space_ta_photo_detail_send);
		until(() -> "(3)".equals(text(photo, R.id.tv_stage_ta_photo_details_comment_count)));
		// A reply is rendered with the prefix "回复小鹿:" before its text, and the comment count goes
		// from (2) to (3).
		assertTrue(shown(photo), shown(photo).contains("|小星星|回复小鹿:谢谢|"));

		// 相册里的照片一张张看，从点的这张起
		photo.findViewById(R.id.iv_stage_ta_photo_details_img).performClick();
		final StageUserSpacePhotoDetailListActivityTwo album = next(photo, StageUserSpacePhotoDetailListActivityTwo.class);
		until(() -> "1/3".equals(text(album, R.id.frame_title_txt_big)));
	}

	@Test
	public void rosesRefusedBeyondTheBalanceThenSent() throws Exception {
		// User 10002 has a balance of 50 roses, which the next screen shows.
		login(10002);
		StageUserSpaceActivity space = space(10003);
		space.findViewById(R.id.iv_stage_space_bottom_sent_rose).performClick();
		final StageUserSpaceMyRose rose = next(space, StageUserSpaceMyRose.class);
		until(() -> "50".equals(text(rose, R.id.tv_stage_space_my_rose_num)));
		// The recipient field is filled in with the space owner's id.
		assertEquals("10003", text(rose, R.id.et_stage_space_my_rose_to_user));

		// 99999999999 is larger than Java's int maximum of 2147483647, and the screen answers it
		// with a format error.
		write(rose, R.id.et_stage_space_my_rose_send_num, "99999999999", R.id.bt_stage_space_my_rose_pay);
		// Each pay press opens an alert whose positive button must be pressed before anything is
		// sent.
		confirm();
		until(toast("输入格式错误"));

		write(rose, R.id.et_stage_space_my_rose_send_num, "100", R.id.bt_stage_space_my_rose_pay);
		confirm();
		// 100 exceeds the balance of 50, so the gift is refused and the recipient stays at 2000.
		until(toast("赠送失败玫瑰不足"));
		assertEquals(2000, (int) World.roses.get(10003L));

		write(rose, R.id.et_stage_space_my_rose_send_num, "30", R.id.bt_stage_space_my_rose_pay);
		confirm();
		// 50 - 30 leaves 20 in the sender's balance, and the recipient goes from 2000 to 2030.
		until(() -> "20".equals(text(rose, R.id.tv_stage_space_my_rose_num)));
		assertEquals(2030, (int) World.roses.get(10003L));
	}
}
