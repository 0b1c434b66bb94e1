/*
 * Shows one event, received as the "bundle_data_info" intent extra. The event's header is placed
 * above its pull-to-refresh comment list, with a footer bar for joining, commenting and sharing.
 * onCreate binds views, reads the event and draws it, then starts background tasks for the full
 * detail, the joined users and the first comment page. Those tasks and the many small listener
 * classes call back into the package-visible methods here, such as refreshAll, addSelfToUsers,
 * updateCommentCount and startJoinEvent. eventInfo, joinedUsers, comments and the contact fields
 * are the shared state. initData must run before anything reads eventInfo or eventManager, and the
 * manager registration made in setListeners is removed in onDestroy.
 */
package com.bririrex.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.handlerview.EventHandlerView;
import com.bririrex.app.ui.handlerview.SharePanelHandler;
import com.bririrex.app.ui.handlerview.TypeHandler;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.EditTextDialog;
import com.bririrex.app.ui.widget.dialog.InputDialog;
import com.bririrex.app.ui.widget.dialog.OptionListDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.pulltorefresh.OnRefreshListener2;
import com.bririrex.app.ui.widget.pulltorefresh.PullMode;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshBase;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for header and footer views, as the manager's event listener, and
 * as the pull listener that pages in more comments.
 */
public class EventDetailActivity extends InternetNeedActivity implements View.OnClickListener, EventListener, OnRefreshListener2<ListView> {
    static String TAG = "EventDetailActivity";

    /**
     * The event being shown: read from the intent in initData, merged with edits in
     * onActivityResult, and handed back to the caller in finish.
     */
    EventInfo eventInfo;
    PaiyouqManager eventManager;
    AccountService userManager;

    /**
     * Holds a color resource id, not a resolved color value.
     */
    int defaultColor;
    private SharePanelHandler shareHandler;
    EditTextDialog phoneInputDialog;
    /**
     * Localized "my reply" text plus a trailing space, prefixed to the nickname used as the reply
     * hint in replyToComment.
     */
    String replyPrefix;

    /**
     * Backs joinUserAdapter directly, so every add or remove here must be followed by
     * notifyDataSetChanged on that adapter.
     */
    ArrayList<User> joinedUsers = new ArrayList<User>();
    EventCommentAdapter commentAdapter;
    List<ResComment> comments = new ArrayList<ResComment>();
    /**
     * Comment page counter starting at 1; loadCommentPage stops issuing requests once it reaches
     * 10.
     */
    int pageIndex = 1;

    /**
     * When true, onApplyClick returns without starting the login check.
     */
    boolean hasShownPrompt;

    /**
     * contactValues and contactIcons are parallel lists: index i of one pairs with index i of the
     * other, and parseContacts fills both in the same step.
     */
    private List<String> contactValues;
    private List<Integer> contactIcons;

    /**
     * Contact as "areaCode-phone", or just the phone when there is no area code; built in
     * onActivityResult and split apart in loadTemporaryContact.
     */
    private String temporaryContact;
    String areaCode;
    private RelativeLayout webLinkLayout;
    String phoneNumber;

    private View headerView;
    private VNetworkImageView coverImage;
    private EmojiconTextView titleText;
    private TextView joinLimitText;
    private TextView joinCountText;
    private ImageView typeIcon;
    private TextView typeText;
    private View placeRow;
    private TextView locationText;
    private TextView dateText;
    private TextView remainText;

    // User card
    private View userCardLayout;
    private CircleNetworkImageView userAvatar;
    private ImageView designationIcon;

    //界面UI
    private EmojiconTextView nicknameText;
    private ImageView genderIcon;
    private TextView extraText;
    private EmojiconTextView userDesText;
    private View applyBadge;

    //活动联系方式
    private View contactRow1;
    private View contactRow3;
    private View contactDivider2;
    private View contactIconLayout1;
    private ImageView contactIcon1;
    private TextView contactText1;
    private View contactRow2;
    private ImageView contactIcon2;
    private TextView contactText2;
    private View contactRow3Layout;
    private ImageView contactIcon3;
    private TextView contactText3;
    private View joinedCountRow;
    private TextView joinedCountText;

    // 参与用户
    private GridView avatarGrid;
    TextView moreUsersText;
    ImageView moreUsersButton;
    JoinUserAdapter joinUserAdapter;

    //描述
    private EmojiconTextView desText;

    //评论
    private View commentCountRow;
    private TextView commentCountText;
    PullToRefreshListView commentList;
    TextView emptyText;

    //底部操作栏
    private View footerBar;
    private TextView joinButton;
    private ImageView shareButton;
    private ImageView commentButton;

    /**
     * The order matters: initViews builds the header before setupCommentList attaches it, and
     * initData fills eventInfo and eventManager before refreshViews and setListeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
        initData();
        setupCommentList();
        setActionBarTitle();
        setupUserGrid();
        refreshViews();
        updateActionButton();
        setupUserGrid();
        setListeners();
        loadInitialData();
    }

    /**
     * The header views are inflated from a separate layout and looked up on headerView, while the
     * list, empty text and footer views are looked up on the activity's own content view.
     */
    private void initViews() {
        // 添加头部视图
        headerView = getLayoutInflater().inflate(R.layout.layout_event_detail_header, null);
        // 封面图片
        coverImage = (VNetworkImageView) headerView.findViewById(R.id.cover_img);

        //链接
        webLinkLayout = (RelativeLayout) headerView.findViewById(R.id.web_link_layout);
        // 标题
        titleText = (EmojiconTextView) headerView.findViewById(R.id.title);
        // 参与限制
        joinLimitText = (TextView) headerView.findViewById(R.id.need_participants_num);
        // 已参与人数
        joinCountText = (TextView) headerView.findViewById(R.id.has_joined_num);
        // 活动类型
        typeIcon = (ImageView) headerView.findViewById(R.id.event_type_icon);
        typeText = (TextView) headerView.findViewById(R.id.event_type_text);
        // 地点
        placeRow = headerView.findViewById(R.id.event_place_row);
        locationText = (TextView) headerView.findViewById(R.id.event_place_text);
        // 时间
        dateText = (TextView) headerView.findViewById(R.id.event_date_text);
        remainText = (TextView) headerView.findViewById(R.id.event_date_remain_text);
        // 用户
        userCardLayout = headerView.findViewById(R.id.user_card);
        userAvatar = (CircleNetworkImageView) headerView.findViewById(R.id.user_avatar);
        designationIcon = (ImageView) headerView.findViewById(R.id.designation_icon);
        nicknameText = (EmojiconTextView) headerView.findViewById(R.id.nickname_text);
        genderIcon = (ImageView) headerView.findViewById(R.id.gender_icon);
        extraText = (TextView) headerView.findViewById(R.id.extra_text);
        userDesText = (EmojiconTextView) headerView.findViewById(R.id.user_des_text);
        applyBadge = headerView.findViewById(R.id.apply_badge);
        // 联系方式
        contactRow1 = headerView.findViewById(R.id.contact_row_1);
        contactRow3 = headerView.findViewById(R.id.contact_row_3);
        contactDivider2 = headerView.findViewById(R.id.contact_divider_2);
        contactIconLayout1 = headerView.findViewById(R.id.contact_icon_layout_1);
        contactIcon1 = (ImageView) headerView.findViewById(R.id.contact_icon_1);
        contactText1 = (TextView) headerView.findViewById(R.id.contact_text_1);
        contactRow2 = headerView.findViewById(R.id.contact_row_2);
        contactIcon2 = (ImageView) headerView.findViewById(R.id.contact_icon_2);
        contactText2 = (TextView) headerView.findViewById(R.id.contact_text_2);
        contactRow3Layout = headerView.findViewById(R.id.contact_row_3_layout);
        contactIcon3 = (ImageView) headerView.findViewById(R.id.contact_icon_3);
        contactText3 = (TextView) headerView.findViewById(R.id.contact_text_3);
        // 已参与人数
        joinedCountRow = headerView.findViewById(R.id.joined_count_row);
        joinedCountText = (TextView) headerView.findViewById(R.id.joined_count_text);
        // 用户头像网格
        avatarGrid = (GridView) headerView.findViewById(R.id.joined_avatar_grid);

        moreUsersText = (TextView) headerView.findViewById(R.id.more_text);
        moreUsersButton = (ImageView) headerView.findViewById(R.id.more_button);
        // 描述
        desText = (EmojiconTextView) headerView.findViewById(R.id.des_text);
        // 评论数
        commentCountRow = headerView.findViewById(R.id.comment_count_row);
        commentCountText = (TextView) headerView.findViewById(R.id.comment_count_text);

        // The comment list and footer live in the activity layout itself; the inflated header
        // becomes the list's first row in setupCommentList.
        commentList = (PullToRefreshListView) findViewById(R.id.comment_list);
        emptyText = (TextView) findViewById(R.id.empty_text);

        //底部栏
        joinButton = (TextView) findViewById(R.id.tv_event_join);
        footerBar = findViewById(R.id.footer_bar);
        commentButton = (ImageView) findViewById(R.id.iv_event_comment);
        shareButton = (ImageView) findViewById(R.id.iv_event_share);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // Each view registered here is dispatched by id in onClick; a view added without a
        // matching case there does nothing on click.
        coverImage.setOnClickListener(this);
        placeRow.setOnClickListener(this);
        userCardLayout.setOnClickListener(this);
        moreUsersButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        webLinkLayout.setOnClickListener(this);
        commentList.setOnRefreshListener(this);

        // The id registered here is the same one onEvent switches on. onDestroy removes the
        // registration.
        eventManager.register(987141, this);
    }


    /**
     * 设置标题
     */
    private void setActionBarTitle() {
        getSupportActionBar().setTitle(R.string.event_detail);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Any exception is only logged, and every assignment that ran before it stays in place.
        try {
            eventManager = SdkManager.getInstance().userManager.paiyouqManager;
            userManager = SdkManager.getInstance().userManager;
            // Later methods dereference eventInfo.resfrag without checks, so the intent must carry
            // this extra with its resfrag set.
            eventInfo = getIntent().getParcelableExtra("bundle_data_info");
            shareHandler = new SharePanelHandler(this, null);
            defaultColor = R.color.common_text_hint_black;
            replyPrefix = this.getString(R.string.my_reply) + " ";
            contactValues = new ArrayList<String>();
            contactIcons = new ArrayList<Integer>();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * 判断是否是活动发起者
     */
    final boolean isEventOwner() {

        // Checks are ordered to avoid null dereferences: eventInfo, its resfrag, the resfrag's
        // user and the current user are each tested before any id is read, and a matching id still
        // counts only when the current user is logged on.
        return eventInfo != null
                && eventInfo.resfrag != null
                && eventInfo.resfrag.user != null
                && userManager.getCurrentUser() != null
                && eventInfo.resfrag.user.id == userManager.getCurrentUser().id
                && userManager.getCurrentUser().isLogon;
    }

    /**
     * 显示用户头像
     */
    private void setupUserGrid() {
        // Seven avatars per row; the adapter wraps joinedUsers itself rather than a copy.
        avatarGrid.setNumColumns(7);
        joinUserAdapter = new JoinUserAdapter(this, joinedUsers);
        avatarGrid.setAdapter(joinUserAdapter);
    }

    /**
     * 设置评论列表
     */
    private void setupCommentList() {
        commentAdapter = new EventCommentAdapter(this);
        commentList.setAdapter(commentAdapter);

        // The header is added to the inner ListView, so it scrolls with the comments.
        ListView actualListView = commentList.getRefreshableView();
        actualListView.addHeaderView(headerView);
        // Only a pull at the bottom end triggers onRefresh, which loads the next page with refresh
        // set to false.
        commentList.setMode(PullMode.PULL_FROM_END);
    }

    /**
     * Starts the detail load, the joined-user load (skipped when the event id is negative) and the
     * first comment page with refresh set to true, without waiting for one before starting the
     * next.
     */
    private void loadInitialData() {
        loadEventDetail();
        loadEventStatus();
        loadCommentPage(true);
    }

    /**
     * Redraws the header fields that come from the event itself; the footer, action button,
     * contact rows and comment count are redrawn by refreshAll.
     */
    private void refreshViews() {
        updateCover();
        updateTitle();
        updateType();
        updateUserLimit();
        updateJoinCount();
        updateLocation();
        updateTime();
        updateUserCard(eventInfo.resfrag.user);
        updateDesignation(eventInfo.resfrag.user);
        updateDescription();
    }

    private void updateCover() {
        if (this.isFinishing())
            return;

        // An explicit cover path wins; otherwise the first attached resource's remote path is
        // used, and with neither the cover is left as it was and only a log line is written.
        if (!StringUtils.isEmpty(eventInfo.resfrag.coverPath)) {
            coverImage.setImageUrl(eventInfo.resfrag.coverPath);
        } else if (eventInfo.resfrag.resobjs.size() > 0) {
            coverImage.setImageUrl(eventInfo.resfrag.resobjs.get(0).remotePath);
        } else {
            Logger.info(TAG, "upDatePlacard error :" + eventInfo.resfrag.resobjs.size());
        }
    }

    private void updateTitle() {
        if (this.isFinishing()) {
            return;
        }
        titleText.setString(eventInfo.resfrag.title);
    }

    private void updateType() {
        if (this.isFinishing()) {
            return;
        }

		// When the type is unknown, findType's null result leaves the icon and label untouched.
		EventHandlerView format = TypeHandler
                        .findType(eventInfo.type);
		if (format != null) {
			typeIcon.setImageResource(format.iconRes);
			typeText.setText(format.name);
			// getColorByIndex returns -1 for ids outside 0 to 5, and then the label keeps its
			// current text color.
			if (getColorByIndex(format.id) != -1) {
				typeText.setTextColor(getColorByIndex(format.id));
			}
		}
    }

    /**
     * Maps a type id to one of six label colors: 0 gives blue, 5 gives purple-red, and any other
     * value gives -1.
     */
    public int getColorByIndex(int index) {
        int color = -1;
        switch (index) {
        case 0:
            color = getResources().getColor(R.color.type_label_color_blue);
            break;
        case 1:
            color = getResources().getColor(R.color.type_label_color_orange);
            break;
        case 2:
            color = getResources().getColor(R.color.type_label_color_green);
            break;
        case 3:
            color = getResources().getColor(R.color.type_label_color_red);
            break;
        case 4:
            color = getResources().getColor(R.color.type_label_color_yellow);
            break;
        case 5:
            color = getResources().getColor(R.color.type_label_color_purple_red);
            break;

        default:
            break;
        }
        return color;
    }

    final void updateUserLimit() {
        if (this.isFinishing()) {
            return;
        }

        // A limit of 0 or less is shown as an open event: only the joined count is shown, through
        // the "now join" format, and the separate count view is hidden.
        if (eventInfo.userLimitNum <= 0) {
            String userInfoFormat = getString(R.string.now_join_people);
            // MessageFormat formats the int with the locale's grouping, so 1500 joined may show as
            // "1,500".
            String userInfo = MessageFormat.format(userInfoFormat, eventInfo.hasJoinUser);
            joinLimitText.setText(userInfo);
            joinLimitText.setTextColor(getResources().getColor(R.color.common_text_orange));
            joinCountText.setVisibility(View.GONE);
        } else {
            joinCountText.setText(String.valueOf(eventInfo.hasJoinUser));
            joinCountText.setTextColor(getResources().getColor(R.color.common_text_orange));
            String needParticipants = getString(R.string.web_channel_user_limit_prompt);
            String limitText = MessageFormat.format(needParticipants, eventInfo.userLimitNum);
            joinLimitText.setText(limitText);
            joinLimitText.setTextColor(getResources().getColor(R.color.common_text_orange_withalph));
        }
    }

    final void updateJoinCount() {
        if (this.isFinishing()) {
            return;
        }

        String countText = "";
        // A count of 0 hides the whole row, and the text is still reset to an empty string so no
        // earlier count lingers.
        if (eventInfo.hasJoinUser > 0) {
            joinedCountRow.setVisibility(View.VISIBLE);
            countText = MessageFormat.format(getString(R.string.total_joined_format), eventInfo.hasJoinUser);
        } else {
            joinedCountRow.setVisibility(View.GONE);
        }
        joinedCountText.setText(countText);
    }

    private void updateLocation() {
        if (this.isFinishing()) {
            return;
        }

        // The event's own location takes priority; otherwise the first resource's location is
        // used; with neither, a generic location label is shown. Both address paths ask for level
        // 3 joined by "·".
        if (!StringUtils.isEmpty(eventInfo.resfrag.location)) {
            LocationInfo loc = new LocationInfo(eventInfo.resfrag.location);
            locationText.setText(loc.getAddressOfLevel(3, "·"));
        } else if (eventInfo.resfrag.resobjs.size() > 0 && eventInfo.resfrag.resobjs.get(0).location != null) {
            locationText.setText(eventInfo.resfrag.resobjs.get(0).getShortAdress(3, "·"));
        } else {
            locationText.setText(getString(R.string.location_position));
        }
    }

    private void updateTime() {
        if (this.isFinishing()) {
            return;
        }

        // The date shown is the end time, not a start time.
        dateText.setText(TimeUtils.formatTime(eventInfo.endTime, true));

        // The remaining-days text appears only while the end time lies in the future; at or after
        // it the text is cleared.
        if (eventInfo.endTime > System.currentTimeMillis()) {
            int days = TimeUtils.remainingDays(eventInfo.endTime);
            String remainFormat = getString(R.string.activity_status_running);
            remainText.setText(MessageFormat.format(remainFormat, days));
        } else {
            remainText.setText("");
        }
    }

    private void updateUserCard(User user) {
        if (this.isFinishing()) {
            return;
        }

        if (user == null) {
            return;
        }

        //如果是活动发起者则隐藏活动发起人信息
        if (isEventOwner()) {
            userCardLayout.setVisibility(View.GONE);
        } else {
            userCardLayout.setVisibility(View.VISIBLE);

            // The avatar is chosen in order: a local cover file that still exists on disk, then
            // the remote cover URL, then the default icon.
            if (!StringUtils.isEmpty(user.localCoverPath)
                    && new File(user.localCoverPath).exists()) {
                userAvatar.setImageDrawable(Drawable.createFromPath(user.localCoverPath));
            } else if (!StringUtils.isEmpty(user.coverPath)) {
                userAvatar.setImageUrl(user.coverPath);
            } else {
                userAvatar.setImageResource(R.drawable.default_usericon);
            }

            if (!StringUtils.isEmpty(user.getShowNickName())) {
                nicknameText.setString(user.getShowNickName());
            } else {
                nicknameText.setString(getString(R.string.default_nick_name));
            }

            if (!StringUtils.isEmpty(user.des)) {
                userDesText.setString(user.des);
            } else {
                userDesText.setString(getString(R.string.user_des_default));
            }

            // sex 1 and 2 each select an icon; any other value hides the icon.
            if (user.sex == 1) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.icon_mark_man);
            } else if (user.sex == 2) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.icon_mark_wuman);
            } else {
                genderIcon.setVisibility(View.GONE);
            }
        }
    }

    private void updateContactRows() {
        if (this.isFinishing()) {
            return;
        }

        // The apply badge shows only when apply equals 1.
        if (eventInfo.apply == 1) {
            applyBadge.setVisibility(View.VISIBLE);
        } else {
            applyBadge.setVisibility(View.GONE);
        }

        // parseContacts refills both lists, so the rows below always reflect the current
        // contactInfo.
        parseContacts();

        // Rows are filled by position, not by contact kind. With no valid phone but a WeChat id
        // and a QQ number, row 1 shows WeChat, row 2 shows QQ and row 3 is hidden.
        if (contactValues.size() >= 1) {
            contactRow1.setVisibility(View.VISIBLE);
            contactIconLayout1.setVisibility(View.VISIBLE);
            contactIcon1.setImageResource(contactIcons.get(0));
            contactText1.setText(contactValues.get(0));
        } else {
            contactRow1.setVisibility(View.GONE);
        }

        if (contactValues.size() >= 2) {
            contactRow2.setVisibility(View.VISIBLE);
            contactIcon2.setImageResource(contactIcons.get(1));
            contactText2.setText(contactValues.get(1));
            contactDivider2.setVisibility(View.VISIBLE);
        } else {
            contactRow2.setVisibility(View.GONE);
            contactDivider2.setVisibility(View.GONE);
        }

        if (contactValues.size() >= 3) {
            contactRow3.setVisibility(View.VISIBLE);
            contactRow3Layout.setVisibility(View.VISIBLE);
            contactIcon3.setImageResource(contactIcons.get(2));
            contactText3.setText(contactValues.get(2));
        } else {
            contactRow3.setVisibility(View.GONE);
        }

    }

    /**
     * 解析联系方式
     */
    private void parseContacts() {
        try {
            // Clearing first keeps repeated calls from refreshRefreshAll from piling up duplicate
            // entries.
            contactValues.clear();
            contactIcons.clear();

            // 解析JSON格式的联系信息
            JSONObject contactJson = new JSONObject(eventInfo.contactInfo);

            // 检查手机号码
            String phone = getPhoneNumber(contactJson.optString("tel"));
            // The phone is added only if it is non-empty and passes PhoneValidator. Because
            // optString returns an empty string for a missing key, an absent "tel" simply adds
            // nothing.
            if (!StringUtils.isEmpty(phone) && PhoneValidator.isValidPhone(phone)) {
                contactValues.add(phone);
                contactIcons.add(R.drawable.icon_contact_phone);
            }

            // 检查微信 qq
            String weChat = contactJson.optString("wechat");
            if (!StringUtils.isEmpty(weChat)) {
                contactValues.add(weChat);
                contactIcons.add(R.drawable.icon_contact_weichat);
            }
            String qq = contactJson.optString("qq");
            if (!StringUtils.isEmpty(qq)) {
                contactValues.add(qq);
                contactIcons.add(R.drawable.icon_contact_qq);
            }
            Logger.info(TAG, "contacts " + contactValues.toString());

        } catch (Exception e) {
            // If contactInfo cannot be parsed as JSON, the exception is logged here and the lists
            // stay empty, so updateContactRows hides all three rows.
            Logger.error(TAG, e);
        }
    }

    /**
     * 获取手机号
     */
    private String getPhoneNumber(String tel) {
        // Keeps only the part after the last "-". For example, "12-345" becomes "345", and
        // "12-345-678" becomes "678". "123-" becomes "123" because split drops trailing empty
        // parts, and a lone "-" splits to an empty array, so it is returned unchanged.
        if (StringUtils.isEmpty(tel)) {
            tel = "";
        } else if (tel.contains("-")) {
            String[] str = tel.split("-");
            if (str.length > 0) {
                tel = str[str.length - 1];
            }
        }
        return tel;
    }

    private void updateDesignation(User user) {
        if (this.isFinishing() || user == null) {
            return;
        }

        // Resource ids are positive, so the -1 start value marks "no icon" for the > 0 check
        // below.
        int designationIconId = -1;
        int nicknameColor = R.color.common_text_black;

        // Only designation type 5 gets an icon and an orange nickname; every other type hides the
        // icon and resets the nickname to black.
        switch (user.getShowDesignationType()) {
        case 5:
            designationIconId = R.drawable.icon_designation_official;
            nicknameColor = R.color.common_text_orange;
            break;

        default:
            break;
        }

        if (designationIconId > 0) {
            designationIcon.setVisibility(View.VISIBLE);
            designationIcon.setImageResource(designationIconId);
        } else {
            designationIcon.setVisibility(View.GONE);
        }

        nicknameText.setTextColor(getResources().getColor(nicknameColor));
    }

    final void updateDescription() {
        if (this.isFinishing()) {
            return;
        }

        desText.setString(eventInfo.resfrag.des);
    }

    /**
     * 根据活动状态或者用户参与状态更新按钮内容
     */
    private void updateActionButton() {
        if (this.isFinishing()) {
            return;
        }

        // For the owner, the button text follows the resfrag status; statuses outside 6 to 10
        // leave the button as it was.
        if (isEventOwner()) {
            switch (eventInfo.resfrag.status) {

            case 6:
                joinButton.setText(R.string.on_road_detail_finsh);
                break;

            case 7:
                joinButton.setText(R.string.conclude_event);
                break;

            case 8:
                joinButton.setText(R.string.activity_status_stoped);
                joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_red));
                break;

            case 9:
                joinButton.setText(R.string.in_auditing);
                joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_gray));
                break;

            case 10:
                joinButton.setText(R.string.activity_deleted);
                break;

            default:
                break;
            }
        } else {
            // 非活动发起人
            if (eventInfo.apply == 1) {
                joinButton.setText(R.string.need_apply);
                joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_gray));
            } else {
                switch (eventInfo.resfrag.status) {
                case 9:
                    joinButton.setText(R.string.in_auditing);
                    joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_gray));
                    break;
                default:
                    // With no limit (0 or less), joining is always offered. Otherwise the event
                    // counts as full once hasJoinUser reaches userLimitNum; for example, 10 joined
                    // with a limit of 10 shows the full label on a gray background.
                    if (eventInfo.userLimitNum <= 0) {
                        joinButton.setText(R.string.web_channel_join);
                        joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_red));
                    } else if (eventInfo.hasJoinUser >= eventInfo.userLimitNum) {
                        // 参与人数满员
                        joinButton.setText(R.string.web_channel_user_limit);
                        joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_gray));
                    } else {
                        // 参与活动
                        joinButton.setText(R.string.web_channel_join);
                        joinButton.setBackgroundColor(getResources().getColor(R.color.common_btn_red));
                    }
                    break;
                }

            }

        }

    }

    /**
     * 部分活动状态下隐藏底部操作栏
     */
    private void updateFooter() {
        if (this.isFinishing()) {
            return;
        }
        Logger.info(TAG,"eventInfo:"+eventInfo.toString());

        // Statuses 6, 7 and 10 hide the whole footer bar, taking the join, comment and share
        // buttons with it; any other status shows it.
        switch (eventInfo.resfrag.status) {
            case 6:
            case 7:
            case 10:
                footerBar.setVisibility(View.GONE);
                break;

            default:
                footerBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onPlaceClick() {
    }

    // ---------------------------------------------------------------------------------------------
    // 网络请求
    // ---------------------------------------------------------------------------------------------

    /**
     * 加载活动详情并刷新页面
     */
    private void loadEventDetail() {
        TaskExecutor.execute(new LoadEventDetailTask(this));
    }

    /**
     * 加载活动状态并刷新页面
     */
    private void loadEventStatus() {
        // A negative event id skips the joined-user request.
        if (eventInfo.id >= 0) {
            // 加载活动参与用户
            TaskExecutor.execute(new JoinUserLoadTask(this));
        }
    }

    /**
     * 处理加入事件成功后刷新页面
     */
    final void addSelfToUsers() {
        // Adds the current user at the front only when not already listed, so calling this twice
        // does not duplicate the entry.
        User selfInUsers = findSelfInUsers();
        if (selfInUsers == null && userManager.getCurrentUser() != null) {
            joinedUsers.add(0, userManager.getCurrentUser());
        }
        joinUserAdapter.notifyDataSetChanged();
    }

    private User findSelfInUsers() {
        if (joinedUsers == null || userManager.getCurrentUser() == null) {
            return null;
        }
        // Entries that carry a loginName are matched by loginName; entries without one fall back
        // to comparing numeric ids.
        for (User u : joinedUsers) {
            if (u.loginName != null) {
                if (u.loginName.equals(userManager.getCurrentUser().loginName)) {
                    return u;
                }

            } else {
                if (u.id == userManager.getCurrentUser().id) {
                    return u;
                }
            }
        }
        return null;
    }

    /**
     * The adapter is notified even when the user was not in the list, as long as a current user
     * exists.
     */
    final void removeSelfFromUsers() {
        if (userManager.getCurrentUser() != null) {
            User existSelf = findSelfInUsers();
            if (existSelf != null) {
                joinedUsers.remove(existSelf);
            }
            joinUserAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 申请人点击申请加入
     */
    private void onApplyClick() {
        // Proceeds only for a non-owner who has not been prompted, when apply equals 0 and the
        // resfrag status is 8; in every other case the click is silently ignored.
        if (isEventOwner() || hasShownPrompt || eventInfo.apply != 0
            || eventInfo.resfrag.status != 8) {
            return;
        }
        LoginRedirect.checkLogin(this, new EventDetailRefreshListener(this));
    }

    private void showActionMenu() {
        String[] actions = null;
        // 活动发起人
        if (isEventOwner()) {
            // The owner's menu depends on status: 6 gives three items, 7 and 8 give one each, 10
            // gives two, and any other status leaves actions null, so no sheet appears.
            switch (eventInfo.resfrag.status) {

            case 6:
                actions = new String[] {
                                        getString(R.string.action_verify_helper),
                                        getString(R.string.action_view_control),
                                        getString(R.string.action_delete_shortcut) };
                break;

            case 7:
                actions = new String[] { getString(R.string.action_end_activity) };
                break;

            case 8:
                actions = new String[] { getString(R.string.action_delete_activity) };
                break;

            case 10:
                actions = new String[] {
                                        getString(R.string.action_verify_helper),
                                        getString(R.string.action_delete_reason) };
                break;

            default:
                break;
            }
        } else {
            // Non-owners always get the error-report item; a second item comes first only when
            // apply equals 1 and the status is 8.
            if (eventInfo.apply == 1 && eventInfo.resfrag.status == 8) {
                actions = new String[] {
                                        getString(R.string.action_access_helper),
                                        getString(R.string.action_report_error)
                };
            } else {
                actions = new String[] { getString(R.string.action_report_error) };
            }
        }

        if (actions != null && actions.length > 0) {
            // 显示列表
            AlertDialog.Builder sheetBuilder = new AlertDialog.Builder(this);
            sheetBuilder.setItems(actions, sheetClickListener);
            sheetBuilder.show();
        }
    }

    /**
     * 操作项点击事件监听
     */
    private DialogInterface.OnClickListener sheetClickListener = new EventActionDialogListener(this);

    /**
     * Request code 101 brings the verified number back to onActivityResult, which then starts the
     * join.
     */
    void startVerifyPhone(String number, String areaCode) {
        Intent checkPhonIntent = new Intent(this, VerfyPhoneActivity.class);
        checkPhonIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        checkPhonIntent.putExtra("extra_start_flag", 49);
        checkPhonIntent.putExtra("extra_number", number);
        checkPhonIntent.putExtra("extra_area_code", areaCode);
        startActivityForResult(checkPhonIntent, 101);
    }

    final void showPhoneDialog() {
        // Blocks only when a positive limit is already reached; an event with no limit never
        // blocks here.
        if (eventInfo.userLimitNum > 0 && eventInfo.hasJoinUser >= eventInfo.userLimitNum) {
            ToastUtils.show(R.string.web_channel_user_limit);
            return;
        }

        phoneInputDialog = DialogFactory.createEditTextDialog(this, getString(R.string.specify_contact_number_title));
        phoneInputDialog.show();

        // The dialog is already showing, and this call then fills areaCode and phoneNumber before
        // the input is prefilled.
        loadTemporaryContact();

        // A literal "null" area code is normalized to an empty string too.
        if (StringUtils.isEmpty(areaCode) || "null".equals(areaCode)) {
            areaCode = "";
        }

        phoneInputDialog.setInputText(phoneNumber);
        phoneInputDialog.setSubmitListener(new ContactInputConfirmListener(this));
    }

    private void loadTemporaryContact() {
        // Requires a current user. A null or empty stored contact is turned into "" first, so the
        // contains call below cannot dereference null.
        temporaryContact = SdkManager.getInstance().userManager.getCurrentUser().getTemporaryContact();

        if (StringUtils.isEmpty(temporaryContact)) {
            areaCode = "";
            phoneNumber = "";
            temporaryContact = "";
        }

        // "12-345" gives area code "12" and phone "345"; "-345" gives an empty area code and
        // "345"; "12-" splits to one part, so both come out empty; "12-34-56" keeps only "12" and
        // "34".
        if (temporaryContact.contains("-")) {
            String[] split = temporaryContact.split("-");
            if (split.length > 1) {
                areaCode = split[0];
                phoneNumber = split[1];
            } else {
                areaCode = "";
                phoneNumber = "";
            }
        } else {
            areaCode = "";
            phoneNumber = temporaryContact;
        }
    }

    /**
     * 刷新所有UI更新
     */
    final void refreshAll() {
        // The owner's own user record is passed to the card, which updateUserCard then hides for
        // the owner.
        if (isEventOwner()) {
            updateUserCard(userManager.getCurrentUser());
        }
        updateActionButton();
        updateFooter();
        updateContactRows();
        updateJoinCount();
        updateUserLimit();
        // The comment count comes from the event's resfrag, not from the size of the loaded
        // comments list.
        updateCommentCount(eventInfo.resfrag.commentCount);
    }

    /**
     * 加入活动
     */
    final void startJoinEvent() {
        TaskExecutor.execute(new JoinEventTask(this));
    }

    /**
     * 重新编辑二次确认弹窗
     */
    final void showConfirmDialog() {
        // Confirming this dialog hands control to DeleteDialogConfirmListener, which gets both the
        // activity and the dialog.
        final ConfirmCancelDialog contactDialog = DialogFactory.createWaitingDialog(this, getString(R.string.event_reedit_message));
        contactDialog.setConfirmListener(new DeleteDialogConfirmListener(this, contactDialog));
        contactDialog.show();
    }

    /**
     * 删除活动弹窗
     */
    final void showListDialog() {
        // The option list holds exactly two reasons, in this order, and the submit listener
        // receives the choice from this dialog.
        List<String> reasons = new ArrayList<>();
        reasons.add(getString(R.string.activity_status_finish));
        reasons.add(getString(R.string.activity_status_other));

        final OptionListDialog reasonDialog = DialogFactory.createOptionListDialog(this, reasons);
        reasonDialog.setSubmitListener(new ReasonDialogConfirmListener(this, reasonDialog));
        reasonDialog.show();
    }

    /***
     * 二次确认结束活动
     */
    final void showSecondConfirm() {
        ConfirmCancelDialog waitingDialog = DialogFactory.createWaitingDialog(this, getString(R.string.confirm_end_event));
        waitingDialog.setConfirmListener(new CloseEventDialogConfirmListener(this, waitingDialog));
        waitingDialog.show();
    }

    /**
     * 手动输入其他原因
     */
    final void showInputDialog() {
        final InputDialog inputDialog = DialogFactory.createInputDialogWithFlags(this, "");
        // allowEmpty lets the user confirm with no text entered.
        inputDialog.allowEmpty = true;
        inputDialog.setHint(getString(R.string.activity_custom_delete__reason_hint));
        inputDialog.setConfirmListener(new ReasonInputConfirmListener(this, inputDialog));
        inputDialog.show();
    }

    /**
     * 重新编辑
     */
    final void openEditEvent() {
        Intent createEvent = new Intent(this, CreatEventActivity.class);
        createEvent.putExtra("bundle_data_info", (Parcelable) eventInfo);
        // Request code 2 routes the edited event back through onActivityResult, which merges it
        // into eventInfo.
        startActivityForResult(createEvent, 2);
    }

    /**
     * 申请加入
     */
    final void tryJoinEvent() {
        // The join request runs only while the end time is still in the future; otherwise
        // isEventOpen shows a long toast and nothing is sent.
        if (isEventOpen()) {
            // 申请加入
            TaskExecutor.execute(new EventDetailRefreshTask(this));
        }
    }

    /**
     * 活动参与时间是否结束
     */
    private boolean isEventOpen() {
        boolean valid = true;
        if (eventInfo.endTime <= System.currentTimeMillis()) {
            ToastUtils.showLong(R.string.activity_current_over_hint_tip);
            valid = false;
        }

        return valid;
    }

    /**
     * 退出活动弹窗
     */
    final void showQuitDialog() {
        ConfirmCancelDialog quitDialog = DialogFactory.createWaitingDialog(this, getString(R.string.confirm_quit_event));
        quitDialog.setConfirmListener(new DeleteEventClickListener(this, quitDialog));
        quitDialog.show();
    }

    // ---------------------------------------------------------------------------------------------
    // 分享
    // ---------------------------------------------------------------------------------------------
    /**
     * 分享活动
     */
    private void shareEvent() {
        // desText is passed along with the event to the share panel.
        shareHandler.showEventShare(eventInfo, desText, null, true, true);
    }

    // ---------------------------------------------------------------------------------------------
    // 评论
    // ---------------------------------------------------------------------------------------------
    /**
     * 检查登录然后执行操作
     *
     * @param reply 是否是回复评论
     */
    private void requireLoginThen(boolean reply, Bundle extras) {
        // The opener runs once the login check lets the user through; extras carries the reply
        // target and hint when answering a comment.
        LoginRedirect.checkLogin(this, new EventCommentEditOpener(this, reply, extras));
    }

    /**
     * 在线举报
     */
    final void openRoadReport() {
        Intent intent = new Intent(this, OnRoadReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The report is keyed by the resfrag id, not the event id.
        intent.putExtra("key_story_id", eventInfo.resfrag.id);
        startActivity(intent);
    }

    // ---------------------------------------------------------------------------------------------
    // 生命周期
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity and is reported as handled; for the action item,
        // the returned value comes from the superclass after the sheet has been shown.
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;

        case R.id.menu_event_action:
            showActionMenu();
            // falls through to the default handling

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    private void openFirstImage() {
        openImageViewer(false, 0);
    }

    private void openImageViewer(boolean startImageFullPage, int imageIndex) {
        ArrayList<ResObj> images = new ArrayList<ResObj>();
        // Only resources of type 1 or 4 are kept, so indexes refer to positions in this filtered
        // list, not in resobjs.
        for (int i = 0; i < eventInfo.resfrag.resobjs.size(); i++) {
            ResObj resObj = eventInfo.resfrag.resobjs.get(i);
            // 只添加图片资源
            if (resObj.type == 1 || resObj.type == 4) {
                images.add(resObj);
            }
        }

        if (images.isEmpty()) {
            return;
        }

        // The index is clamped to the filtered list: 5 with three images becomes 2, and -1 becomes
        // 0. With no images, the viewer does not open.
        if (imageIndex >= 0) {
            if (imageIndex >= images.size()) {
                imageIndex = images.size() - 1;
            }
        } else {
            imageIndex = 0;
        }

        Intent intent = new Intent(getBaseContext(), OnroadImagesPagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra("imgs_extr", images);
        intent.putExtra("img_pos", imageIndex);
        startActivity(intent);
    }

    void openUserPage(User user) {
        if (user != null) {
            Intent intent;

            // Both targets receive the user under "extra_user"; the non-RoadEyes page also gets it
            // under "show_user".
            if (SdkConfig.isRoadEyes()) {
                intent = new Intent(this, UserInfoActivityRE.class);
            } else {
                intent = new Intent(this, PersonalHomePageActivity.class);
                intent.putExtra("show_user", (Parcelable) user);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_user", (Parcelable) user);
            startActivity(intent);
        }
    }

    /**
     * 已参与用户列表
     */
    private void openJoinedUsers() {
        if(joinedUsers == null){
            return;
        }
        Intent intent_fansDetail = new Intent(this, FavDetailUserActivity.class);
        // The maximum passed is the limit when one is set, otherwise the joined count; for
        // example, no limit with 12 joined passes 12.
        if (eventInfo.userLimitNum > 0) {
            intent_fansDetail.putExtra("max_fav_num", eventInfo.userLimitNum);
        } else {
            intent_fansDetail.putExtra("max_fav_num", eventInfo.hasJoinUser);
        }
        intent_fansDetail.putExtra("frag_id", eventInfo.id);
        intent_fansDetail.putExtra("data_type_flag", 1);
        // Requires resfrag.user to be non-null, since its id is read directly.
        intent_fansDetail.putExtra("data_event_convenor_id", eventInfo.resfrag.user.id);
        intent_fansDetail.putExtra("data_event_apply_num", eventInfo.hasJoinUser);
        intent_fansDetail.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent_fansDetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cover_img:
            openFirstImage();
            break;

        case R.id.event_place_row:
            onPlaceClick();
            break;

        case R.id.tv_event_join:
            onApplyClick();
            break;

        case R.id.iv_event_comment:
            requireLoginThen(false, null);
            break;

        case R.id.iv_event_share:
            shareEvent();
            break;

        case R.id.more_button:
            openJoinedUsers();
            break;

        case R.id.user_card:
            openUserPage(eventInfo.resfrag.user);
            break;

        case R.id.web_link_layout:
            // CLEAR_TOP removes activities above an existing WebActivity instance in the task
            // instead of stacking a new one over them.
            Intent pageI = new Intent(this, WebActivity.class);
            pageI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pageI.putExtra("web_url", getString(R.string.event_channel));
            pageI.putExtra("title", "");
            startActivity(pageI);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
            case 1:// 提交评论
                boolean isSubmitted = data.getBooleanExtra("extra_submit", false);
                String comment = data.getStringExtra("extra_spannable");
                Logger.info(TAG, "before resvered:" + comment);
                // A reply target is attached only for an id above 0 that matches a comment already
                // loaded into comments; otherwise the comment is posted with no reply user.
                long replyTargetId = data.getLongExtra("extra_commentId", -1);
                if (isSubmitted && !StringUtils.isEmpty(comment)) {
                    ResComment c = new ResComment();
                    // The local comment is stamped with the device's current time and tied to the
                    // resfrag id before it is submitted.
                    c.commitDate = System.currentTimeMillis();
                    c.comment = comment;
                    c.fragId = eventInfo.resfrag.id; //需要设置资源id对应的
                    if (replyTargetId > 0) {
                        ResComment replyTo = findCommentById(replyTargetId);
                        if (replyTo != null && replyTo.user != null) {
                            c.replyToUser = replyTo.user;
                        }
                    }
                    submitComment(c);
                }
                break;
            case 2:// 编辑活动
                EventInfo event = data.getParcelableExtra("bundle_data_info");
                // upDate merges the edited copy into the existing eventInfo object, so references
                // other code holds to eventInfo see the change.
                eventInfo.upDate(event);
                // 通知更新
                refreshViews();
                break;

            case 101:
                phoneNumber = data.getStringExtra("extra_number");
                areaCode = data.getStringExtra("extra_area_code");
                // Rebuilds the stored contact in the same format loadTemporaryContact parses: area
                // "12" with phone "345" gives "12-345", while an empty or "null" area gives just
                // "345".
                if (!StringUtils.isEmpty(areaCode) && !"null".equals(areaCode)) {
                    temporaryContact = areaCode + "-" + phoneNumber;
                } else {
                    areaCode = "";
                    temporaryContact = phoneNumber;
                }
                Logger.info(TAG, "数据返回" +temporaryContact);
                //验证成功后加入活动
                startJoinEvent();
                break;

            default:
                break;
            }
        }
    }

    private void submitComment(ResComment target) {
        // Submission waits for the login check, and the comment travels inside the action object.
        LoginRedirect.checkLogin(this, new CommentSubmitAction(this, target));
    }

    View.OnClickListener viewClickListener = new CommentClickListener(this);

    private ResComment findCommentById(long commentId) {
        // Linear search over the loaded comments only; ids from pages not yet fetched return null.
        for (ResComment item : comments) {
            if (item.id == commentId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 从接口获取活动评论数据
     */
    void loadCommentPage(boolean refresh) {
        // Once pageIndex reaches 10, pull-to-load requests are dropped without any request or
        // message.
        if (pageIndex < 10) {
            TaskExecutor.execute(new CommentLoadTask(this, refresh));
        }
    }

    void replyToComment(ResComment target) {
        if (target != null) {
            Bundle b = new Bundle();
            b.putLong("extra_commentId", target.id);
            // The hint is set only when the target has a user; the comment id is always passed.
            if (target.user != null) {
                b.putString("extra_hit", replyPrefix + target.user.getShowNickName());
            }
            requireLoginThen(false, b);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCommentPage(false);
    }

    /**
     * 刷新评论计数
     */
    void updateCommentCount(long commentCount) {
        if (this.isFinishing()) {
            return;
        }
        String countText = "";
        if (commentCount > 0) {
            commentCountRow.setVisibility(View.VISIBLE);
            // The count is converted to a String first, so MessageFormat does not add grouping:
            // 1500 shows as "1500", not "1,500".
            countText = MessageFormat.format(getString(R.string.comment_all_number), String.valueOf(commentCount));
        } else {
            commentCountRow.setVisibility(View.GONE);
        }
        commentCountText.setText(countText);
    }

    @Override
    public boolean onEvent(int eventId, Object data) {
        switch (eventId) {
        // 活动用户解除
        case 987141:
            // The work is posted to the SDK handler instead of running in this callback's thread;
            // returning false below holds for every event id.
            SdkManager.getInstance().handler.post(new UserRemoveRunnable(this, data));
            break;
        default:
            break;
        }

        return false;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    protected void updateEmptyView(boolean hasData) {
        // Shows the empty text only when the caller reports no data and no comments are loaded; it
        // never hides the text again.
        if (!hasData && (comments == null || comments.size() <= 0)) {
            emptyText.setText(getString(R.string.empty_comment));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        // The current, possibly edited, event is returned with RESULT_OK on every finish,
        // including the home button.
        intent.putExtra("bundle_data_info", (Parcelable) eventInfo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops manager events from reaching a destroyed
        // activity.
        eventManager.unregister(this);
        super.onDestroy();
    }
}
