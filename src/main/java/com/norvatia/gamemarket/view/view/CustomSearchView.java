/*
 * A RelativeLayout that inflates main_search_layout into itself and switches a title bar between a
 * normal view, an expanded search-edit view and a secondary page view. It switches views by
 * toggling visibility and resizing two stacked background layouts. Clicks and the keyboard's
 * search action go through onClick, which notifies a SearchViewListener, navigates with
 * PageNavigator, or asks a SearchGamePresenter for data. The presenter is given this view as its
 * SearchGameView, and search results and history come back through requestSearchGameSuccess and
 * requestSearchGameHistorySuccess. Those two fill one SearchGameAdapter and size the result panel
 * to the row count. History entries carry an empty package name, which is how an item tap tells a
 * past query from a game to open.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.SearchGamePresenter;
import com.norvatia.gamemarket.callback.DataLoadCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.SearchGame;
import com.norvatia.gamemarket.model.entity.SearchGameHistory;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameHistoryResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameResponse;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.SearchGameAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, editor, presenter-view and adapter-click listener, so every event returns
 * to this instance.
 */
public class CustomSearchView extends RelativeLayout
        implements View.OnClickListener, TextView.OnEditorActionListener, DataLoadCallback, SearchGamePresenter.SearchGameView, SearchGameAdapter.SearchGameClickListener {


    /**
     * Values for activityType. The search back button returns to normal mode for TYPE_NORMAL and
     * to the restored second view for TYPE_SECOND; any other value changes no layout.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SECOND = 1;
    private Context context;

    private View rootView;
    private ImageView titleImg;
    private ImageView searchBtnIcon;
    private TextView titleText;
    private ImageView userIcon;
    private LinearLayout backgroundLayout;
    private LinearLayout searchBackgroundLayout;
    private RelativeLayout searchClickLayout;
    private RelativeLayout searchBackBtnView;
    private ImageView backIcon;
    private RelativeLayout searchSearchBtnView;
    private EditTextDelete searchInput;
    private LinearLayout searchWhiteLayout;
    private LinearLayout secondSearchContainer;
    private LinearLayout searchResultView;
    private LinearLayout searchResultContentView;
    private RelativeLayout listLayout;
    private RelativeLayout normalSearchView;
    private RelativeLayout normalBackBtnView;
    private RelativeLayout normalSearchBtnView;
    private RelativeLayout secondSearchLayout;
    private RelativeLayout secondSearchBtnView;
    private RelativeLayout secondBackBtnView;
    private RelativeLayout secondMoreBtnView;
    private RelativeLayout moreBtnView;
    private CustomTextView secondTitleText;
    private CustomTextView secondCountText;

    private Activity activity;

    private SearchViewListener listener;

    private int activityType = TYPE_NORMAL;
    /**
     * Read only by showSecondSearchRestored: true keeps the outer background taller than the bar,
     * false collapses both to collapsedHeight.
     */
    private boolean showShallow = true;

    private SearchGamePresenter dataSource;

    private ListView itemListView;
    /**
     * Both lists reach resultAdapter through updateData, so the list shows whichever was passed
     * last; searchResults is also the list the adapter is built with.
     */
    private List<SearchGame> searchResults = new ArrayList<SearchGame>();
    private List<SearchGame> historyResults = new ArrayList<SearchGame>();
    private SearchGameAdapter resultAdapter;
    private CustomTextView emptyView;

    public enum MODE {
        SEARCH,
        DOWNLOAD
    }
    /**
     * Set by setMainRightMode; onClick reads it at tap time to choose between the search popup and
     * the download page.
     */
    private MODE rightMode = MODE.SEARCH;


    // background heights
    public static int collapsedHeight = 168;
    /**
     * These heights are static, so each instance overwrites them in initView with resource pixel
     * sizes, and all instances share the values of the most recently built view. The literals only
     * hold before the first one is built.
     */
    public static int normalHeight = 180;
    public static int expandedHeight = 192;
    public static int expandedHeightMax = 204;
    /**
     * Holds only the most recently created popup; each search tap in SEARCH mode assigns a new
     * one.
     */
    SearchPopupWindow searchPopup;


    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here. The presenter is created and given this view before
     * initView, so its callbacks are wired before any request can be made.
     */
    public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        dataSource = new SearchGamePresenter();
        dataSource.setSearchGameView(this);
        initView();
    }


    private void initView() {
        // Inflating with attachToRoot true adds the layout as children of this view and returns
        // this view, so rootView, layout and this give the same findViewById results.
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.main_search_layout, this, true);
        }

        View layout = rootView;

        searchBtnIcon = (ImageView)findViewById(R.id.normal_search_btn_search_view);
        titleImg = (ImageView)layout.findViewById(R.id.normal_title_img);
        titleText = (TextView)layout.findViewById(R.id.normal_title_text);
        userIcon = (ImageView)layout.findViewById(R.id.userIcon);

        searchBackgroundLayout = layout.findViewById(R.id.search_view_background_view);
        backgroundLayout = layout.findViewById(R.id.view_search_view_background);
        // the white background view
        searchWhiteLayout = layout.findViewById(R.id.click_search_white_view);
        secondSearchContainer = layout.findViewById(R.id.main_search_second_view);
        searchClickLayout = layout.findViewById(R.id.search_click_search_view);
        searchBackBtnView = layout.findViewById(R.id.search_back_btn_view);
        moreBtnView = (RelativeLayout)layout.findViewById(R.id.normal_search_more_btn_view);
        backIcon = (ImageView)layout.findViewById(R.id.back_btn_search_view);
        searchSearchBtnView = layout.findViewById(R.id.search_search_btn_view);
        searchInput = layout.findViewById(R.id.search_input_search_view);
        searchResultView = layout.findViewById(R.id.search_result_view);
        searchResultContentView = layout.findViewById(R.id.search_result_content_view);
        listLayout = (RelativeLayout)rootView.findViewById(R.id.layout_search_item_list_view);
        itemListView = (ListView)rootView.findViewById(R.id.search_item_list_view);
        emptyView = (CustomTextView)rootView.findViewById(R.id.search_content_empty_view);

        normalSearchView = layout.findViewById(R.id.search_normal_view);
        normalBackBtnView = (RelativeLayout)layout.findViewById(R.id.normal_search_back_btn_view);
        normalSearchBtnView = layout.findViewById(R.id.normal_search_search_btn_view);
        secondMoreBtnView = layout.findViewById(R.id.second_search_more_btn_view);
        secondSearchLayout = layout.findViewById(R.id.search_second_view);
        secondBackBtnView = layout.findViewById(R.id.second_search_back_btn_view);
        secondSearchBtnView = layout.findViewById(R.id.second_search_search_btn_view);
        secondTitleText = (CustomTextView)layout.findViewById(R.id.second_search_title);
        secondCountText = (CustomTextView)layout.findViewById(R.id.second_search_count);

        // Every view registered here funnels into onClick, which switches on the view id.
        // secondMoreBtnView is not registered; its listener comes from displaySecondMoreBtn.
        searchBackBtnView.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchSearchBtnView.setOnClickListener(this);
        moreBtnView.setOnClickListener(this);
        normalBackBtnView.setOnClickListener(this);
        normalSearchBtnView.setOnClickListener(this);
        secondBackBtnView.setOnClickListener(this);
        secondSearchBtnView.setOnClickListener(this);

        // varying height of background layout
        collapsedHeight = searchBackgroundLayout.getResources().getDimensionPixelOffset(R.dimen.dimen_value_dp56);
        normalHeight = searchBackgroundLayout.getResources().getDimensionPixelOffset(R.dimen.dimen_value_dp60);
        expandedHeight = searchBackgroundLayout.getResources().getDimensionPixelOffset(R.dimen.dimen_value_dp64);
        expandedHeightMax = searchBackgroundLayout.getResources().getDimensionPixelOffset(R.dimen.dimen_value_dp68);

        // start with the main colour
        searchBackgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorMain));
        // The heights are resolved above before this call, so the first layout uses resource pixel
        // sizes rather than the static defaults.
        showNormalMode();


        // The adapter starts on searchResults, and later data replaces it through updateData; item
        // taps come back to onSearchGameItemClicked.
        resultAdapter = new SearchGameAdapter(context, searchResults, R.layout.item_search_game);
        itemListView.setAdapter(resultAdapter);
        itemListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        resultAdapter.setListener(this);
    }

    /** Update the title image, or show the default logo when none is given */
    public void setTitleImg(String imageUrl) {
        // An image title always hides the text title, even when imageUrl is empty and the bundled
        // logo is shown instead.
        titleText.setVisibility(GONE);
        titleImg.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.displayWithDefaultOptions(12, titleImg, imageUrl);
        } else {
            titleImg.setImageResource(R.mipmap.icon_title_logo);
        }
    }

    /**
     * Only the icon changes here; the action itself is chosen in onClick from rightMode.
     */
    public void setMainRightMode(MODE m) {
        rightMode = m;

        if (rightMode == MODE.SEARCH) {
            searchBtnIcon.setImageResource(R.mipmap.icon_search);
        } else if (rightMode == MODE.DOWNLOAD) {
            searchBtnIcon.setImageResource(R.mipmap.icon_my_center_download);
        }
    }

    /** Update the title text */
    public void setTitleText(String text) {
        // Null or empty text leaves both the title text and the title image exactly as they were.
        if (!TextUtils.isEmpty(text)) {
            titleText.setVisibility(VISIBLE);
            titleImg.setVisibility(GONE);
            titleText.setText(text);
        }
    }


    /** Update the displayed user icon */
    public void refreshUserIcon() {
        // The remote icon is loaded only when the application's login flag is true and a current
        // user exists; otherwise the default icon is shown.
        if (GameApplication.refreshLoginFlag() && UserInfo.getCurrentUser() != null) {
            ImageLoaderUtils.displayWithDefaultOptions(1, userIcon, UserInfo.getCurrentUser().getIcon());
        } else {
            userIcon.setImageResource(R.mipmap.icon_user_default);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Requests the search history */
    public void loadSearchHistory() {
        // Recreates and rewires the presenter if it is missing, then requests history; the reply
        // arrives in requestSearchGameHistorySuccess.
        if (dataSource == null) {
            dataSource = new SearchGamePresenter();
            dataSource.setSearchGameView(this);
        }
        dataSource.getSearchGameHistory(RequestLogic.getBaseRequest());
    }

    public void setSecondViewEnable(boolean enable) {
        // Enables or disables both second-view buttons together; the more button is left as it is.
        secondSearchBtnView.setEnabled(enable);
        secondBackBtnView.setEnabled(enable);
    }

    public void setListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public RelativeLayout getSearchEditLayout() {
        return searchClickLayout;
    }

    public RelativeLayout getSecondSearchLayout() {
        return secondSearchLayout;
    }

    public void displaySecondMoreBtn(OnClickListener listener) {
        // Switches to the second view first, then swaps the search button for the more button. The
        // caller's listener handles its taps, since onClick has no case for that id.
        showSecondSearchMode();
        secondMoreBtnView.setVisibility(VISIBLE);
        secondSearchBtnView.setVisibility(GONE);
        secondMoreBtnView.setOnClickListener(listener);
    }

    public RelativeLayout getSecondMoreBtn() {
        return secondMoreBtnView;
    }

    public void showNormalMode() {
        normalSearchView.setVisibility(VISIBLE);
        searchWhiteLayout.setVisibility(GONE);
        searchClickLayout.setVisibility(GONE);
        secondSearchLayout.setVisibility(GONE);
        setMainBackgroundLayoutHeight(normalHeight, collapsedHeight);
        // Clearing the input and hiding the keyboard discards any unfinished query when leaving
        // the edit view.
        searchInput.setText("");

        // hide keypad
        SystemUiUtils.hideSoftKeyboard(context, searchInput);
    }

    /**
     * The white layout and input row replace the normal title, and both backgrounds take
     * expandedHeight.
     */
    private void showSearchEditLayout() {
        normalSearchView.setVisibility(GONE);
        searchWhiteLayout.setVisibility(VISIBLE);
        searchClickLayout.setVisibility(VISIBLE);
        secondSearchLayout.setVisibility(GONE);
        secondSearchContainer.setBackground(getResources().getDrawable((R.drawable.game_search_bg_2)));
        setMainBackgroundLayoutHeight(expandedHeight, expandedHeight);
    }

    private void showSearchEditLayoutWide() {
        normalSearchView.setVisibility(GONE);
        searchWhiteLayout.setVisibility(VISIBLE);
        searchClickLayout.setVisibility(VISIBLE);
        secondSearchLayout.setVisibility(GONE);
        secondSearchContainer.setBackground(getResources().getDrawable((R.drawable.game_search_bg_2)));
        // Same as showSearchEditLayout, except the outer background takes expandedHeightMax while
        // the bar stays at expandedHeight.
        setMainBackgroundLayoutHeight(expandedHeightMax, expandedHeight);
    }

    public void showSecondSearchMode() {
        normalSearchView.setVisibility(GONE);
        searchWhiteLayout.setVisibility(GONE);
        searchClickLayout.setVisibility(GONE);
        secondSearchLayout.setVisibility(VISIBLE);
        setMainBackgroundLayoutHeight(normalHeight, collapsedHeight);
    }

    public void showSecondSearchCollapsed() {
        normalSearchView.setVisibility(GONE);
        searchWhiteLayout.setVisibility(GONE);
        searchClickLayout.setVisibility(GONE);
        secondSearchLayout.setVisibility(VISIBLE);
        // Unlike showSecondSearchMode, the outer background shrinks to the bar's height, so none
        // of it shows below the bar.
        setMainBackgroundLayoutHeight(collapsedHeight, collapsedHeight);
    }


    public void showSecondSearchRestored() {
        normalSearchView.setVisibility(GONE);
        searchWhiteLayout.setVisibility(GONE);
        searchClickLayout.setVisibility(GONE);
        secondSearchLayout.setVisibility(VISIBLE);
        // showShallow picks between the showSecondSearchMode heights and the collapsed heights.
        // The input is then cleared and the keyboard hidden, as in showNormalMode.
        if (showShallow) {
            setMainBackgroundLayoutHeight(normalHeight, collapsedHeight);
        } else {
            setMainBackgroundLayoutHeight(collapsedHeight, collapsedHeight);
        }
        searchInput.setText("");
        SystemUiUtils.hideSoftKeyboard(context, searchInput);
    }

    public void setActivityType(int type) {
        activityType = type;
    }

    public void setShowShallowInSearchEditLayout(boolean shallow) {
        showShallow = shallow;
    }

    /**
     * height goes to backgroundLayout and elevatedHeight to searchBackgroundLayout. Each params
     * object is changed and set back so the view lays out again. For example, showNormalMode
     * passes normalHeight then collapsedHeight, which are 180 and 168 with the static defaults.
     */
    public void setMainBackgroundLayoutHeight(int height, int elevatedHeight) {
        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
        params.height = height;

        backgroundLayout.setLayoutParams(params);

        params = searchBackgroundLayout.getLayoutParams();
        params.height = elevatedHeight;

        searchBackgroundLayout.setLayoutParams(params);
    }

    /** applies the elevation to the search bar background layout */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setElevation(float elevation) {
        // The field is null until initView runs in the constructor, so an earlier call does
        // nothing. super is not called, so only the search bar background gets the elevation.
        if (searchBackgroundLayout != null) {
            searchBackgroundLayout.setElevation(elevation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_search_more_btn_view:
                // more button clicked
                if (this.listener != null) {
                    this.listener.onMoreBtnClicked();
                }
                break;
            case R.id.normal_search_search_btn_view:
            case R.id.second_search_search_btn_view:
                // SEARCH mode opens a fresh popup at the top centre of the window, with
                // backgroundLayout as its anchor. DOWNLOAD mode opens the download page instead.
                if (rightMode == MODE.SEARCH) {
                    // open the search popup
                    searchPopup = new SearchPopupWindow(context);
                    searchPopup.showAtLocation(backgroundLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    PageNavigator.jumpToDownloadGameFragment(context);
                }
                break;
            case R.id.normal_search_back_btn_view:
                // When the application's login flag is true the user goes to the personal centre;
                // otherwise to the login page.
                if (GameApplication.refreshLoginFlag()) {
                    PageNavigator.jumpToPersonalCenterFragment(context);
                } else {
                    PageNavigator.jumpToLoginFragment(context);
                }
                break;
            case R.id.second_search_back_btn_view:
                if (this.listener != null) {
                    this.listener.onSecondBackClicked();
                }
                break;
            case R.id.search_back_btn_view:
                // Restores the layout matching activityType, then calls
                // SystemUiUtils.hideBottomUIMenu only when an activity was supplied through
                // setActivity.
                if (activityType == TYPE_NORMAL) {
                    showNormalMode();
                } else if (TYPE_SECOND == activityType) {
                    showSecondSearchRestored();
                }
                if (this.activity != null) {
                    SystemUiUtils.hideBottomUIMenu(activity);
                }
                break;
            case R.id.search_input_search_view:
                // Tapping the input only reveals the result panel; it neither loads history nor
                // searches.
                searchResultView.setVisibility(VISIBLE);
                break;
            case R.id.search_search_btn_view:
                String content = searchInput.getText().toString();
                // Empty input shows a toast and sends no request. Otherwise the text is sent as
                // typed, untrimmed, and results come back to requestSearchGameSuccess.
                if (TextUtils.isEmpty(content) || content.length() == 0) {
                    ToastUtils.getInstance().showLong(getResources().getString(R.string.search_content_null));
                    break;
                }
                dataSource.getSearchGame(RequestLogic.getSearchGameRequest(content));
                break;
            default:
                break;
        }
    }

    // show the more button
    public void showMoreBtn() {
        if (moreBtnView != null) {
            moreBtnView.setVisibility(VISIBLE);
        }
    }

    public void hideMoreBtn() {
        if (moreBtnView != null) {
            moreBtnView.setVisibility(GONE);
        }
    }

    public void showBackgroundLayout() {
        backgroundLayout.setVisibility(VISIBLE);
    }

    public void hideBackgroundLayout() {
        backgroundLayout.setVisibility(GONE);
    }

    // change the opacity of the background layout of search bar
    public void setBackgroundLayoutAlpha(float alpha) {
        backgroundLayout.setAlpha(alpha);
    }

    public void setSecondSearchLayoutAlpha(float alpha) {
        secondSearchLayout.setAlpha(alpha);
    }

    // get the opacity of the background layout of search bar
    public float getBackgroundLayoutAlpha() {
        return backgroundLayout.getAlpha();
    }

    public void setSecondSearchTitle(String text) {
        if (secondTitleText != null) {
            secondTitleText.setText(text);
        }
    }

    public void setSecondSearchCount(int count) {
        if (count < 0 || secondCountText == null) {
            secondCountText.setVisibility(GONE);
            return;
        }
        // A count of zero or more is shown followed by the unit string; for example, 3 becomes "3"
        // joined to that string.
        secondCountText.setVisibility(VISIBLE);
        secondCountText.setText(count + secondCountText.getResources().getString(R.string.my_follow_count_unit));
    }

    public void showSecondSearchBtn() {
        // Does nothing unless the second view is visible, so calls made in normal or edit mode are
        // dropped.
        if (secondSearchLayout.getVisibility() == VISIBLE) {
            secondSearchBtnView.setVisibility(VISIBLE);
        }
    }

    public void hideSecondSearchBtn() {
        if (secondSearchLayout.getVisibility() == VISIBLE) {
            secondSearchBtnView.setVisibility(GONE);
        }
    }

    @Override
    public void requestSearchGameSuccess(SearchGameResponse response) {
        // a previous empty response may have left the list null
        if (searchResults != null) {
            searchResults.clear();
        }
        // The response's own list becomes searchResults, replacing the previous reference.
        searchResults = response.getResult();

        // A null or empty result gives the adapter an empty list, shows the empty message and
        // returns.
        if (searchResults == null || searchResults.size() == 0) {
            searchResults = new ArrayList<SearchGame>();
            resultAdapter.updateData(searchResults);
            updateResultListHeight(searchResults);
            return;
        }

        // Reached only with at least one result, so the adapter gets the new list here.
        if (searchResults.size() > 0) {
            resultAdapter.updateData(searchResults);
        }

        updateResultListHeight(searchResults);
    }

    @Override
    public void requestSearchGameHistorySuccess(SearchGameHistoryResponse response) {
        // A null result returns before any view change, leaving the panel as it was.
        SearchGameHistory result = response.getResult();
        if (result == null) {
            return;
        }
        List<String> his = result.getPerHis();
        // historyResults is cleared only when new entries arrive. A missing or empty list keeps
        // whatever it held before, and the panel is sized for those entries.
        if (his != null && his.size() > 0) {
            historyResults.clear();
            for (String s : his) {
                // Each past query becomes a SearchGame with an empty package name, the marker
                // onSearchGameItemClicked uses to treat a tap as a new search.
                SearchGame game = new SearchGame();
                game.setAppName(s);
                game.setAppPkg("");
                historyResults.add(game);
            }
        }
        if (historyResults.size() > 0) {
            resultAdapter.updateData(historyResults);
        }
        updateResultListHeight(historyResults);
    }

    /**
     * Sizes three nested views in raw pixels at 144 per row. No rows hides the list and shows the
     * empty message. One to four rows grow the panel, and five or more cap the list at 576, four
     * rows' height. For example, three results give 432 for the list, 432 + 24 + 18 = 474 for the
     * panel and 473 for its content. The parameter shadows the field of the same name, so either
     * list can be passed.
     */
    private void updateResultListHeight(List<SearchGame> searchResults) {
        if (searchResults.size() == 0) {
            // no content
            itemListView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = listLayout.getLayoutParams();
            params.height = 144;
            listLayout.setLayoutParams(params);

            params = searchResultView.getLayoutParams();
            params.height = 186;
            searchResultView.setLayoutParams(params);

            params = searchResultContentView.getLayoutParams();
            params.height = 185;
            searchResultContentView.setLayoutParams(params);
        } else if (searchResults.size() < 5) {
            itemListView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            ViewGroup.LayoutParams params = listLayout.getLayoutParams();
            params.height = 144 * searchResults.size();
            listLayout.setLayoutParams(params);

            params = searchResultView.getLayoutParams();
            params.height = 144 * searchResults.size() + 24 + 18;
            searchResultView.setLayoutParams(params);

            params = searchResultContentView.getLayoutParams();
            params.height = 144 * searchResults.size() + 24 + 18 - 1;
            searchResultContentView.setLayoutParams(params);
        } else {
            itemListView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            ViewGroup.LayoutParams params = listLayout.getLayoutParams();
            params.height = 576;
            listLayout.setLayoutParams(params);

            params = searchResultView.getLayoutParams();
            params.height = 600;
            searchResultView.setLayoutParams(params);

            params = searchResultContentView.getLayoutParams();
            params.height = 597;
            searchResultContentView.setLayoutParams(params);
        }
    }

    @Override
    public void onLoadDataFailure(Throwable e) {

    }

    @Override
    public void onLoadDataSuccess(BaseResponse response) {

    }


    @Override
    public void onSearchGameItemClicked(SearchGame game) {
        // An empty package marks a history entry: the query goes back into the input, the cursor
        // moves to its end and a new search is sent.
        if (TextUtils.isEmpty(game.getAppPkg())) {
            // search history
            searchInput.setText(game.getAppName());
            if (!TextUtils.isEmpty(game.getAppName())) {
                searchInput.setSelection(game.getAppName().length());
            }
            dataSource.getSearchGame(RequestLogic.getSearchGameRequest(game.getAppName()));
        } else {
            // search result
            PageNavigator.jumpToGameDetail(context, game.getAppPkg());
            // After opening the game, history is dropped and the search back button's click is
            // replayed. That restores the layout for activityType, as in onClick.
            historyResults.clear();
            searchBackBtnView.performClick();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search, by replaying the search button's
        // click. The keyboard is hidden for every action, and returning true marks the event
        // handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                searchSearchBtnView.performClick();
                break;
            default:
                break;
        }
        SystemUiUtils.hideSoftKeyboard(context, searchInput);
        return true;
    }

    /**
     * Host callbacks set through setListener; onClick invokes them only when a listener has been
     * set.
     */
    public interface SearchViewListener {
        void onMoreBtnClicked();
        void onSearchCancelled();
        void onSecondBackClicked();
        void onSecondSearchHidden();
    }
}
