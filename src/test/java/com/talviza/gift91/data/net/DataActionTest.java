/*
 * Drives DataAction requests against the backend started before each test and reads every result
 * through one shared callback. answer() waits until a response or an error is set and returns the
 * response cast to the type the caller needs, so each request must be awaited before the next is
 * sent. The tests cover password login and third-party login, a network error, message sync
 * stamps, popularity counts, paged lists and requests that need a signed-in user.
 */
package com.talviza.gift91.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.talviza.gift91.Backend;
import com.talviza.gift91.Config;
import com.talviza.gift91.data.db.DbManager;
import com.talviza.gift91.data.net.response.ResponseCheckUpdate;
import com.talviza.gift91.data.net.response.ResponseCommonActivityList;
import com.talviza.gift91.data.net.response.ResponseCommonBean;
import com.talviza.gift91.data.net.response.ResponseDoAskReplyBean;
import com.talviza.gift91.data.net.response.ResponseFriendList;
import com.talviza.gift91.data.net.response.ResponseGerenInfo;
import com.talviza.gift91.data.net.response.ResponseGetTopicList;
import com.talviza.gift91.data.net.response.ResponseInsertRemind;
import com.talviza.gift91.data.net.response.ResponseInterestList;
import com.talviza.gift91.data.net.response.ResponsePopularityBean;
import com.talviza.gift91.entity.Message;
import com.talviza.gift91.entity.Receiver;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.service.BGSyncService;
import com.talviza.gift91.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class DataActionTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both fields are written by the callback and read in the wait condition; volatile makes those
	 * writes visible if the callback runs on another thread.
	 */
	private volatile ResponseCommonBean response;
	private volatile String error;

	/**
	 * Clearing both fields in onInit lets answer() wait for this request's result rather than the
	 * previous one.
	 */
	private final DataTask.DataHandlerCallback callback = new DataTask.DataHandlerCallback() {
		@Override
		public void onInit() {
			response = null;
			error = null;
		}

		@Override
		public void onCompleted(ResponseCommonBean r) {
			response = r;
		}

		@Override
		public void onError(String msg) {
			error = msg;
		}
	};

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@SuppressWarnings("unchecked")
	private <T> T answer() throws Exception {
		Backend.waitFor(() -> response != null || error != null);
		return (T) response;
	}

	private static Vector<String> params(String... values) {
		return new Vector<String>(Arrays.asList(values));
	}

	/**
	 * Logs in as xiaoming with the correct password and waits for the result.
	 */
	private void login() throws Exception {
		DataAction.login(app, callback, "xiaoming", "123456");
		answer();
	}

	@Test
	public void loginStoresTheUserAndClaimsLocalReminders() throws Exception {
		// The local reminder is stored before login so the later claim can be checked; a wrong
		// password returns the error text and leaves the token empty.
		Reminder local = new Reminder();
		DbManager.addReminder(local);
		DataAction.login(app, callback, "xiaoming", "wrong");
		answer();
		assertEquals("用户名或密码错误", error);
		assertEquals("", SPHelper.getToken());

		login();
		// A successful login stores user 1001, the nickname and an image URL under the server
		// address. It also claims the local reminder and starts the sync service.
		assertEquals(1001, SPHelper.getUserId());
		assertEquals("小明", SPHelper.getNickName());
		assertTrue(SPHelper.getUserImgUrl().startsWith(Config.SERVER_URL));
		assertEquals(1001, DbManager.getReminderByID(local.getId()).getOwnerId());
		assertEquals(BGSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The six-value third-party login yields a user id above 2000, and the first value becomes
		// the nickname.
		DataAction.yunLogin(app, callback, params("qq-user", "tok", "", "8", "", "app"));
		answer();
		assertTrue(SPHelper.getUserId() > 2000);
		assertEquals("qq-user", SPHelper.getNickName());
	}

	@Test
	public void unreachableServerGivesAnError() throws Exception {
		// Nothing listens on port 1 of the loopback address, so the request ends in the network
		// failure message.
		Config.SERVER_URL = "http://127.0.0.1:1/";
		DataAction.getTopicList(app, callback);
		answer();
		assertEquals("网络连接失败", error);
	}

	@Test
	public void messageSyncAppliesChangesAndAdvancesTheTypeStamp() throws Exception {
		// Type 29 with an empty stamp syncs from scratch; the messages are stored in the order
		// 2904, 2902, 2901, and stamp 4 is saved under smsId29.
		DataAction.syncMessage2(app, callback, params("29", ""));
		answer();
		StringBuilder ids = new StringBuilder();
		for (Message message : DbManager.queryMessageByTypeId(29)) {
			ids.append(message.getMessageId()).append(' ');
		}
		assertEquals("2904 2902 2901 ", ids.toString());
		assertEquals("4", SPHelper.getSmsTemp("smsId29"));

		// Sending stamp 4 back changes nothing: still three messages, and the stamp is unchanged.
		DataAction.syncMessage2(app, callback, params("29", "4"));
		answer();
		assertEquals(3, DbManager.queryMessageByTypeId(29).size());
		assertEquals("4", SPHelper.getSmsTemp("smsId29"));
	}

	@Test
	public void popularityCountsReportedSends() throws Exception {
		// Reads the count for message 2901, reports one send to one receiver, then expects the
		// count to have risen by exactly one.
		DataAction.getPopularity(app, callback, params("2901"));
		int before = Integer.parseInt(this.<ResponsePopularityBean>answer().getMap().get("2901"));
		Receiver receiver = new Receiver();
		receiver.setUserName("小红");
		receiver.setMobileNo("13800000000");
		DataAction.gatherMessage(app, callback, params("2901", "生日祝福"), Collections.singletonList(receiver));
		answer();
		DataAction.getPopularity(app, callback, params("2901"));
		assertEquals(String.valueOf(before + 1), this.<ResponsePopularityBean>answer().getMap().get("2901"));
	}

	@Test
	public void listsArePaged() throws Exception {
		// Page 2 with size 20 returns five items, page 2 and total 2.
		DataAction.getInterestList(app, callback, params("2", "20"));
		ResponseInterestList funny = answer();
		assertEquals("5 2 2", funny.getList().size() + " " + funny.getPage() + " " + funny.getTotal());

		DataAction.getTopicList(app, callback);
		// The first topic's id feeds the topic-info request.
		String topic = this.<ResponseGetTopicList>answer().getTopicList().get(0).getId();
		DataAction.getTopicInfo(app, callback, params(topic, "1", "20"));
		ResponseCommonActivityList topicPage = answer();
		assertEquals(20, topicPage.getReminderList().size());
		// Reminders from a server list carry id -1.
		assertEquals(-1, topicPage.getReminderList().get(0).getId());

		// The first two characters of a listed title become the search word, and every result must
		// contain it in its title or description.
		String word = topicPage.getReminderList().get(0).getTitle().substring(0, 2);
		DataAction.qwSearch(app, callback, word, 1, 20);
		for (Reminder found : this.<ResponseCommonActivityList>answer().getReminderList()) {
			assertTrue((found.getTitle() + found.getDescription()).contains(word));
		}

		// Requests page 1 of user 1001's home, whose first reminder is owned by 1001.
		DataAction.getGerenInfo(app, callback, params("1001", "1", "20"));
		ResponseGerenInfo home = answer();
		assertEquals("小明", home.getNickName());
		assertEquals(1001, home.getReminderList().get(0).getOwnerId());
	}

	@Test
	public void signedInRequests() throws Exception {
		// Before login, insertRemind ends with the sign-in error instead of a response.
		DataAction.insertRemind(app, callback, params("1", "3001", "60", "2027-03-01 19:00:00"));
		answer();
		assertEquals("请先登录", error);

		login();
		DataAction.insertRemind(app, callback, params("1", "3001", "60", "2027-03-01 19:00:00"));
		// After login the server returns a non-empty remind id.
		assertTrue(this.<ResponseInsertRemind>answer().getRemindId().length() > 0);

		DataAction.getFriendList(app, callback);
		ResponseFriendList friends = answer();
		// The friend list holds five users and reports four fans.
		assertEquals(5, friends.getList().size());
		assertEquals(4, friends.getFansNum());

		// The question just asked must be the last entry in the reply list.
		DataAction.doAsk(app, callback, "能加农历提醒吗");
		answer();
		DataAction.doGetAskReply(app, callback);
		ResponseDoAskReplyBean asks = answer();
		assertEquals("能加农历提醒吗", asks.getAsk_reply_list().get(asks.getAsk_reply_list().size() - 1).getAskcontent());

		// Sending version code 1 gets version 2 back.
		DataAction.checkUpdate(app, callback, 1);
		assertEquals(2, this.<ResponseCheckUpdate>answer().getVersionCode());
	}
}
