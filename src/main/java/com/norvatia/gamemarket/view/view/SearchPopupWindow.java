/*
 * Runs a game search popup in which an input field, a result list and an empty view share one
 * resizable result area. The constructor registers itself as the presenter's view and asks for the
 * search history; typed text or the search button then send search requests. The presenter answers
 * through requestSearchGameSuccess and requestSearchGameHistorySuccess, which both feed the same
 * adapter and call updateResultLayout. A tapped row with no package is treated as a history entry
 * and searched by name, while a row with a package opens that game's detail page and closes the
 * popup.
 */
package com.norvatia.gamemarket.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.SearchGamePresenter;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.SearchGame;
import com.norvatia.gamemarket.model.entity.SearchGameHistory;
import com.norvatia.gamemarket.model.entity.response.SearchGameHistoryResponse;
import com.norvatia.gamemarket.model.entity.response.SearchGameResponse;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.SearchGameAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPopupWindow extends PopupWindow implements View.OnClickListener, SearchGamePresenter.SearchGameView, SearchGameAdapter.SearchGameClickListener {

    /**
     * Replaced by each search response, so the adapter is handed the new list every time.
     */
    private List<SearchGame> resultList = new ArrayList<>();
    /**
     * History rows built from the returned name list; each carries an empty package so item clicks
     * can tell them from search results.
     */
    private List<SearchGame> historyList = new ArrayList<>();

    private SearchGamePresenter presenter = new SearchGamePresenter();

    private Context context;
    private View contentView;

    private RelativeLayout backBtnView;
    private RelativeLayout searchBtnView;
    private EditTextDelete inputView;
    private ListView listView;
    private CustomTextView emptyView;
    private LinearLayout resultView;

    private SearchGameAdapter adapter;

    public SearchPopupWindow(final Context context) {
        super(context);
        // Registered before any request, since the history request at the end of the constructor
        // reports back to this view.
        presenter.setSearchGameView(this);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view__search_popup_window, null);
        backBtnView = (RelativeLayout) contentView.findViewById(R.id.search_back_btn_view);
        searchBtnView = (RelativeLayout) contentView.findViewById(R.id.search_search_btn_view);
        inputView = (EditTextDelete) contentView.findViewById(R.id.search_input_search_view);
        listView = (ListView) contentView.findViewById(R.id.search_item_list_view);
        emptyView = (CustomTextView) contentView.findViewById(R.id.search_content_empty_view);
        resultView = contentView.findViewById(R.id.search_result_view);

        backBtnView.setOnClickListener(this);
        searchBtnView.setOnClickListener(this);
        inputView.setCustomTextChangedListener(new EditTextDelete.CustomTextChangedListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Searches the text as it is once the typing has paused.
            private final Runnable searchLater = new Runnable() {
                @Override
                public void run() {
                    afterTextChanged(inputView.getText());
                }
            };

            @Override
            public void afterTextChanged(Editable s) {
                // When isDoubleClick reports true, this change is searched once its interval has
                // passed, unless another edit comes first.
                inputView.removeCallbacks(searchLater);
                if (SystemUiUtils.isDoubleClick()) {
                    inputView.postDelayed(searchLater, SystemUiUtils.DOUBLE_CLICK_MS);
                    return;
                }
                String content = s.toString();
                // TextUtils.isEmpty already covers null and zero length; an empty field sends no
                // request.
                if(TextUtils.isEmpty(content) || content.length() == 0) {
                    return;
                }
                // Each non-empty change that gets past the isDoubleClick check sends one search
                // request.
                presenter.getSearchGame(RequestLogic.getSearchGameRequest(content));
            }
        });
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0));
        //设置SearchPopupWindow弹出窗体的背景

        this.setFocusable(true);
        this.inputView.setFocusable(true);
        this.inputView.setEnabled(true);
        this.inputView.requestFocus();
        this.inputView.setFocusableInTouchMode(true);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // hideBottomUIMenu takes an Activity, so any other kind of context skips it.
                if (context instanceof Activity) {
                    SystemUiUtils.hideBottomUIMenu((Activity) context);
                }
            }
        });
        // The adapter starts on resultList; later responses swap their lists in through
        // updateData.
        adapter = new SearchGameAdapter(this.context, this.resultList, R.layout.item_search_game);
        this.listView.setAdapter(adapter);
        this.adapter.setListener(this);
        presenter.getSearchGameHistory(RequestLogic.getBaseRequest());
    }

    /**
     * Sizes the result area in pixels from the row count. No rows shows the empty view at 186. One
     * to four rows get count times 144 plus 42; for example, three rows give 3*144+24+18 = 474.
     * Five or more rows are fixed at 600.
     */
    private void updateResultLayout(List<SearchGame> resultList) {
        if(resultList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = resultView.getLayoutParams();
            layoutParams.height = 186;
            resultView.setLayoutParams(layoutParams);
        } else if(resultList.size() < 5){
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = resultView.getLayoutParams();
            layoutParams.height = resultList.size() * 144 + 24 + 18;
            resultView.setLayoutParams(layoutParams);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = resultView.getLayoutParams();
            layoutParams.height = 600;
            resultView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the popup; the dismiss listener then hides the bottom system UI.
        if (view == this.backBtnView) {
            this.dismiss();
        } else if (view == this.searchBtnView) {
            String content = this.inputView.getText().toString();
            // An empty field shows a toast instead of searching.
            if(TextUtils.isEmpty(content) || content.length() == 0) {
                ToastUtils.getInstance().showLong(context.getString(R.string.search_content_null));
                return;
            }
            presenter.getSearchGame(RequestLogic.getSearchGameRequest(content));
        }
    }

    @Override
    public void requestSearchGameSuccess(SearchGameResponse response) {
        if (resultList != null) {
            resultList.clear();
        }
        this.resultList = response.getResult();
        // A null or empty result empties the shown list and shows the empty view.
        if(this.resultList == null) {
            this.resultList = new ArrayList<>();
        }
        adapter.updateData(resultList);
        updateResultLayout(resultList);
    }

    @Override
    public void requestSearchGameHistorySuccess(SearchGameHistoryResponse response) {
        SearchGameHistory history = response.getResult();
        if(history == null) {
            return;
        }
        List<String> perHis = history.getPerHis();
        // An empty or missing name list keeps whatever historyList already holds.
        if(perHis != null && perHis.size() > 0) {
            historyList.clear();
            for(String item: perHis) {
                SearchGame searchGame = new SearchGame();
                searchGame.setAppName(item);
                searchGame.setAppPkg("");
                historyList.add(searchGame);
            }
        }

        // The adapter is left alone when there is no history, but the layout still resizes, so an
        // empty history shows the empty view.
        if (this.historyList.size() > 0) {
            adapter.updateData(historyList);
        }
        updateResultLayout(historyList);
    }

    @Override
    public void onSearchGameItemClicked(SearchGame game) {
        // An empty package marks a history entry: its name is put in the field with the cursor at
        // the end and searched again.
        if(TextUtils.isEmpty(game.getAppPkg())) {
            inputView.setText(game.getAppName());
            if(!TextUtils.isEmpty(game.getAppName())) {
                inputView.setSelection(game.getAppName().length());
            }
            presenter.getSearchGame(RequestLogic.getSearchGameRequest(game.getAppName()));
        } else {
            // Otherwise the game's detail page opens, history is cleared, the popup closes, and a
            // GAME_SEARCH analytics event is logged with the package and the device's DEVICE and
            // MODEL values.
            PageNavigator.jumpToGameDetail(this.context, game.getAppPkg());
            historyList.clear();
            dismiss();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("apk", game.getAppPkg());
            hashMap.put("device", android.os.Build.DEVICE);
            hashMap.put("model", android.os.Build.MODEL);
            MobclickAgent.onEvent(GameApplication.getCurrentContext(), "GAME_SEARCH",  hashMap);
        }
    }
}
