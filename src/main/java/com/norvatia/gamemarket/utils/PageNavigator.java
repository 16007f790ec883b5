/*
 * Starts the app's screens from any Context. Most targets are fragments hosted by
 * SecondaryPageActivity. For these, each jump method fills a Bundle with a fragment_index number
 * that selects the fragment, a localized fragment_title and sometimes a parameter, then passes it
 * to startSecondaryPage. startSecondaryPage drops the call when DoubleClickGuard objects and uses
 * startActivityForResult when the context is an Activity. The game detail, game comment, main and
 * start screens are started directly with their own Intents, and the first two carry the package
 * name under fragment_params_pkg.
 */
package com.norvatia.gamemarket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.view.activity.GameCommentActivity;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.activity.SecondaryPageActivity;
import com.norvatia.gamemarket.view.activity.TariffTipActivity;

public class PageNavigator {
    
    /**
     * Request code for every secondary page opened through startSecondaryPageWithDefaultCode; only
     * jumpToIdentity supplies its own.
     */
    public static final int REQUEST_CODE_SECONDARY = 0x23;
    /**
     * Returned to the calling Activity's onActivityResult when the comment screen finishes.
     */
    public static final int REQUEST_CODE_GAME_COMMENT = 0x24;


    public static void jumpToStartActivity(Context context) {
        Intent intent = new Intent(context, TariffTipActivity.class);
        context.startActivity(intent);
    }
    
    public static void jumpToGameDetail(Context context, String pkg) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("fragment_params_pkg", pkg);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity rather than a Context because startActivityForResult exists only on
     * Activity.
     */
    public static void jumpToGameComment(Activity context, String pkg) {
        Intent intent = new Intent(context, GameCommentActivity.class);
        intent.putExtra("fragment_params_pkg", pkg);
        context.startActivityForResult(intent, REQUEST_CODE_GAME_COMMENT);
    }

    public static void jumpToMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-Activity context start this screen, and SINGLE_TOP reuses an
        // instance already on top of the stack instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void jumpToMoreGame(Context context,MoreGameArgument args) {
        Bundle b = new Bundle();
        // Each fragment_index value selects a page inside SecondaryPageActivity; across this class
        // the values 1 to 16 are each used by exactly one method.
        b.putInt("fragment_index", 14);

        String title ="";
        // Type 0 gets the similar-games title, 1 the may-like title, and any other value the
        // general more-games title. The whole argument object goes along serialized under
        // fragment_params_3.
        if (args.getMoreGameType() == 0){
            title = context.getResources().getString(R.string.game_detail_similar_games_title);
        }else if (1 == args.getMoreGameType()){
            title = context.getResources().getString(R.string.game_detail_may_like_games_title);
        }else {
            title = context.getResources().getString(R.string.game_more_title);
        }
        b.putString("fragment_title", title);
        b.putSerializable("fragment_params_3", args);
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToHelpAndBackFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 10);
        b.putString("fragment_title", context.getResources().getString(R.string.feedback_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToDownloadGameFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 16);
        b.putString("fragment_title", context.getResources().getString(R.string.my_game_downloading_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToSettingFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 9);
        b.putString("fragment_title", context.getResources().getString(R.string.setting_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToCopyrightProtectionFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 11);
        b.putString("fragment_title", context.getResources().getString(R.string.setting_copyright_protection));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToAboutUsFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 12);
        b.putString("fragment_title", context.getResources().getString(R.string.settings_about_us));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToUserAgreementFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 13);
        b.putString("fragment_title", context.getResources().getString(R.string.user_login_end_user_agreement));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToLoginFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 1);
        b.putString("fragment_title", context.getResources().getString(R.string.user_login_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToRegisterFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 2);
        b.putString("fragment_title", context.getResources().getString(R.string.user_register_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToForgetPasswordFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 3);
        b.putString("fragment_title", context.getResources().getString(R.string.forget_password_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToPersonalCenterFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 4);
        b.putString("fragment_title", context.getResources().getString(R.string.personal_center_title));
        startSecondaryPageWithDefaultCode(context, b,false);
    }

    public static void jumpToModifyPasswordFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 5);
        b.putString("fragment_title", context.getResources().getString(R.string.modify_password_title));
        startSecondaryPageWithDefaultCode(context, b,true);
    }

    public static void jumpToSelectSexFragment(Context context) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 6);
        b.putString("fragment_title", context.getResources().getString(R.string.select_sex_title));
        startSecondaryPageWithDefaultCode(context, b,true);
    }

    public static void jumpToEditSignature(Context context,String signature) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 7);
        b.putString("fragment_title", context.getResources().getString(R.string.edit_signature_title));
        // fragment_params_3 carries the current signature here, the phone number in
        // jumpToBindPhone and the argument object in jumpToMoreGame.
        b.putString("fragment_params_3", signature);
        startSecondaryPageWithDefaultCode(context, b,true);
    }

    public static void jumpToBindPhone(Context context,String phone) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 8);
        b.putString("fragment_title", context.getResources().getString(R.string.bind_phone_title));
        b.putString("fragment_params_3", phone);
        startSecondaryPageWithDefaultCode(context, b,true);
    }

    /**
     * Unlike the other secondary pages, the caller chooses the request code here, and the name and
     * card id travel under fragment_params_2 and fragment_params_3.
     */
    public static void jumpToIdentity(Context context, String name, String cardID, int requestCode) {
        Bundle b = new Bundle();
        b.putInt("fragment_index", 15);
        b.putString("fragment_title", context.getResources().getString(R.string.identity_title));
        b.putString("fragment_params_2", name);
        b.putString("fragment_params_3", cardID);
        startSecondaryPage(context, b, requestCode,false);
    }
    
    private static void startSecondaryPage(Context context, Bundle b, int startCode,boolean needFinish) {

        // When DoubleClickGuard.isFastDoubleClick() returns true, the call starts nothing and
        // reports nothing back.
        if (DoubleClickGuard.isFastDoubleClick()) {
            return;//重复点击无效
        }

        Intent in = new Intent(context, SecondaryPageActivity.class);
        // The whole Bundle becomes the Intent's extras, so SecondaryPageActivity reads
        // fragment_index and the rest directly from its Intent.
        in.putExtras(b);
        // Only an Activity can receive a result; from any other context the page opens through
        // startActivity and the request code is dropped.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(in, startCode);
        } else {
            context.startActivity(in);
        }
    }

    /**
     * Every caller gets REQUEST_CODE_SECONDARY, so results from these pages cannot be told apart
     * by request code alone.
     */
    private static void startSecondaryPageWithDefaultCode(Context context, Bundle b,boolean needFinish) {
        startSecondaryPage(context, b, REQUEST_CODE_SECONDARY,needFinish);
    }
}
