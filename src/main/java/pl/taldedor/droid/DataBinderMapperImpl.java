/*
 * Turns an inflated layout's root view into its binding object, keyed by the layout's resource id.
 * The static layoutIds table maps each resource id to a dense local index from 1 to 145. b looks
 * that index up, requires a non-null root tag, and dispatches in blocks of 50: it sends 1 to 50 to
 * createBinding and switches over 51 to 145 itself. Each case compares the root tag with an
 * expected "layout/<name>_0" string, then either calls a one-argument binding constructor or reads
 * views from an array, builds the binding and wires its tags. collectDependencies lists two more
 * mappers, and c either returns null or throws.
 */
package pl.taldedor.droid;

import views.ViewLookup;

import util.HashCombiner;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import bindings.ActivityAuthBinding;
import bindings.ActivityMainBinding;
import bindings.ActivitySplashBinding;
import bindings.DialogFragmentActionsBinding;
import bindings.DialogFragmentAlertBinding;
import bindings.DialogFragmentCountryBinding;
import bindings.DialogFragmentEmbedFormBinding;
import bindings.DialogFragmentRelatedLinkFormBinding;
import bindings.DialogFragmentSettingsAdultBinding;
import bindings.DialogFragmentUpvotersBinding;
import bindings.DialogFragmentVideoRestrictionsBinding;
import bindings.FragmentAddBucketDialogBinding;
import bindings.FragmentAddLinkBinding;
import bindings.FragmentAddLinkRelatedBinding;
import bindings.FragmentArticleBinding;
import bindings.FragmentAuthBinding;
import bindings.FragmentBlacklistDomainsBinding;
import bindings.FragmentBlacklistTagsBinding;
import bindings.FragmentBlacklistUsersBinding;
import bindings.FragmentBlockageBinding;
import bindings.FragmentBlockageContactBinding;
import bindings.FragmentBlockageMailBinding;
import bindings.FragmentBlockagePhoneNumberBinding;
import bindings.FragmentBlockageRecaptchaDialogBinding;
import bindings.FragmentBlockageSmsBinding;
import bindings.FragmentBucketEditorBinding;
import bindings.FragmentChangeEmailBinding;
import bindings.FragmentChangePasswordBinding;
import bindings.FragmentChangePhoneBinding;
import bindings.FragmentChangePhoneSmsCodeBinding;
import bindings.FragmentCodeAuthBinding;
import bindings.FragmentCommunicationBinding;
import bindings.FragmentConfirmBinding;
import bindings.FragmentConversationBinding;
import bindings.FragmentConversationListBinding;
import bindings.FragmentCreatePasswordBinding;
import bindings.FragmentCreateSurveyBinding;
import bindings.FragmentDrawerBinding;
import bindings.FragmentEditProfileBinding;
import bindings.FragmentEditProfileMainBinding;
import bindings.FragmentEditorBinding;
import bindings.FragmentEntryDetailsBinding;
import bindings.FragmentEntryFormBinding;
import bindings.FragmentFavoritesBinding;
import bindings.FragmentFeedBinding;
import bindings.FragmentFormLinkBinding;
import bindings.FragmentHashtagBinding;
import bindings.FragmentLawsBinding;
import bindings.FragmentLinkCommentsBinding;
import bindings.FragmentLinkCommentsThreadBinding;
import bindings.FragmentLinkDetailsBinding;
import bindings.FragmentLinkDraftsBinding;
import bindings.FragmentLinkRelatedBinding;
import bindings.FragmentLinkUpvotesBinding;
import bindings.FragmentLoginBinding;
import bindings.FragmentMicroblogBinding;
import bindings.FragmentNewRegulationsBlockageDialogBinding;
import bindings.FragmentNotificationsBinding;
import bindings.FragmentObservedBinding;
import bindings.FragmentObservedDiscussionsNotificationsBinding;
import bindings.FragmentOnboardingBinding;
import bindings.FragmentOnboardingProfileBinding;
import bindings.FragmentOnboardingSuccessBinding;
import bindings.OnboardingTagsBinding;
import bindings.FragmentPersonalDataBinding;
import bindings.FragmentPhotoPreviewBinding;
import bindings.FragmentProfileBinding;
import bindings.FragmentProfileEntryListBinding;
import bindings.FragmentProfileFollowerBinding;
import bindings.FragmentProfileFollowingBinding;
import bindings.FragmentProfileLinkListBinding;
import bindings.FragmentProfileSummaryBinding;
import bindings.FragmentRegisterBinding;
import bindings.FragmentRegisterSocialBinding;
import bindings.FragmentResetPasswordBinding;
import bindings.FragmentSearchBinding;
import bindings.FragmentSettingsBinding;
import bindings.FragmentSettingsBlacklistBinding;
import bindings.FragmentSettingsGeneralBinding;
import bindings.FragmentSettingsInfoBinding;
import bindings.FragmentSettingsNotificationsBinding;
import bindings.FragmentStreamBinding;
import bindings.FragmentTagNotificationsBinding;
import bindings.FragmentWebViewBinding;
import bindings.FragmentWriteMessagesBinding;
import bindings.ItemAchievementBinding;
import bindings.ItemBlacklistDomainBinding;
import bindings.ItemCountryPhoneBinding;
import bindings.ItemGalleryImageBinding;
import bindings.ItemGlobalMessageBinding;
import bindings.ItemListActionBinding;
import bindings.ItemListAttachmentEmbedBinding;
import bindings.ItemListAttachmentImageBinding;
import bindings.ItemListAttachmentImageLinkFormBinding;
import bindings.ItemListAttachmentPollBinding;
import bindings.ItemListAuthorBinding;
import bindings.ItemListBucketSelectBinding;
import bindings.ItemListButtonBinding;
import bindings.ItemListCommentBinding;
import bindings.ItemListCommentLoadAllBinding;
import bindings.ItemListCommentLoadPreviousBinding;
import bindings.ItemListCommentsButtonBinding;
import bindings.ItemListConversationBinding;
import bindings.ItemListCreateSurveyAnswerBinding;
import bindings.ItemListDiscussionNotificationBinding;
import bindings.ItemListDrawerAddCategoryBinding;
import bindings.ItemListDrawerItemBinding;
import bindings.ItemListDrawerProgressBinding;
import bindings.ItemListDrawerRetryBinding;
import bindings.ItemListDrawerSeparatorBinding;
import bindings.ItemListEntryBinding;
import bindings.ItemListFeedBinding;
import bindings.ItemListIconLabelBinding;
import bindings.ItemListLennyfaceBinding;
import bindings.ItemListLinkDraftBinding;
import bindings.ItemListLinkHorizontalBinding;
import bindings.ItemListMessageIncomingBinding;
import bindings.ItemListMessageOutgoingBinding;
import bindings.ItemListNotificationBinding;
import bindings.ItemListProfileContentBinding;
import bindings.ItemListProgressBinding;
import bindings.ItemListRelatedBinding;
import bindings.ItemListRelatedLimitedBinding;
import bindings.ItemListReloadBinding;
import bindings.ItemListSliderBinding;
import bindings.ItemListTagBinding;
import bindings.ItemListTagNotificationBinding;
import bindings.ItemListUpvoterBinding;
import bindings.ItemListUserBinding;
import bindings.ItemListUserWithFollowBinding;
import bindings.ItemPersonalDataBinding;
import bindings.ItemTagRemoveBinding;
import bindings.LayoutEmptyBinding;
import bindings.LayoutFeedAdultBinding;
import bindings.LayoutLinkAlertBinding;
import bindings.LayoutLinkDetailsBinding;
import bindings.LayoutMainToolbarBinding;
import bindings.LayoutProfileDescriptionBinding;
import bindings.PopupSpoilerBinding;
import bindings.PopupTooltipBinding;
import bindings.ViewCheckBoxBinding;
import bindings.ViewCommentEditorBinding;
import bindings.ViewCountryPhoneBinding;
import bindings.ViewGenderBinding;
import bindings.ViewStrengthPasswordBinding;
import bindings.IncludedProgressBinding;
import bindings.IncludedLoadingBinding;
import bindings.IncludedSwipeBinding;
import bindings.IncludedHeaderBinding;
import bindings.IncludedHashtagHeaderBinding;
import bindings.IncludedRefreshBinding;

import java.util.ArrayList;
import java.util.List;

import pl.taldedor.droid.ui.view.AvatarView;
import pl.taldedor.droid.ui.view.CommentEditorView;
import pl.taldedor.droid.ui.view.ExpandableTextView;

/**
 * Overrides b, c and collectDependencies of the library's DataBinderMapper, so callers that hold
 * the base type reach the lookup below. The class has no instance fields. b and c read only the
 * static layoutIds table, so every instance behaves the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout resource id (the key) to a local index from 1 to 145 (the value). The initial
     * capacity of 145 equals the number of put calls below. SparseIntArray.get returns 0 for an
     * absent key, and b treats any value not above 0 as unmapped. A new layout therefore needs a
     * new key, an unused positive index, and a case in the block of 50 that its index falls into.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(145);

    static {
        // Keys are added in strictly rising order and indices rise by one each time, so
        // SparseIntArray, which keeps its keys sorted, adds each pair at the end. The keys have
        // gaps. An id inside a gap, such as 2131558431, is absent: get returns 0 for it and b
        // returns null.
        int layoutId = 2131558428;
        // Values start at 1 because a stored 0 would look the same as a missing key to b's
        // greater-than-zero check.
        layoutIds.put(layoutId, 1);
        layoutId = 2131558429;
        layoutIds.put(layoutId, 2);
        layoutId = 2131558430;
        layoutIds.put(layoutId, 3);
        // The key jumps from 2131558430 to 2131558462 while the index only goes from 3 to 4.
        // Resource ids between those two are not mapped and resolve to index 0.
        layoutId = 2131558462;
        layoutIds.put(layoutId, 4);
        layoutId = 2131558463;
        layoutIds.put(layoutId, 5);
        layoutId = 2131558464;
        layoutIds.put(layoutId, 6);
        layoutId = 2131558465;
        layoutIds.put(layoutId, 7);
        layoutId = 2131558466;
        layoutIds.put(layoutId, 8);
        layoutId = 2131558467;
        layoutIds.put(layoutId, 9);
        layoutId = 2131558468;
        layoutIds.put(layoutId, 10);
        layoutId = 2131558469;
        layoutIds.put(layoutId, 11);
        layoutId = 2131558483;
        layoutIds.put(layoutId, 12);
        layoutId = 2131558484;
        layoutIds.put(layoutId, 13);
        layoutId = 2131558485;
        layoutIds.put(layoutId, 14);
        layoutId = 2131558486;
        layoutIds.put(layoutId, 15);
        layoutId = 2131558487;
        layoutIds.put(layoutId, 16);
        layoutId = 2131558488;
        layoutIds.put(layoutId, 17);
        layoutId = 2131558489;
        layoutIds.put(layoutId, 18);
        layoutId = 2131558490;
        layoutIds.put(layoutId, 19);
        layoutId = 2131558491;
        layoutIds.put(layoutId, 20);
        layoutId = 2131558492;
        layoutIds.put(layoutId, 21);
        layoutId = 2131558493;
        layoutIds.put(layoutId, 22);
        layoutId = 2131558494;
        layoutIds.put(layoutId, 23);
        layoutId = 2131558495;
        layoutIds.put(layoutId, 24);
        layoutId = 2131558496;
        layoutIds.put(layoutId, 25);
        layoutId = 2131558497;
        layoutIds.put(layoutId, 26);
        layoutId = 2131558498;
        layoutIds.put(layoutId, 27);
        layoutId = 2131558499;
        layoutIds.put(layoutId, 28);
        layoutId = 2131558500;
        layoutIds.put(layoutId, 29);
        layoutId = 2131558501;
        layoutIds.put(layoutId, 30);
        layoutId = 2131558502;
        layoutIds.put(layoutId, 31);
        layoutId = 2131558503;
        layoutIds.put(layoutId, 32);
        layoutId = 2131558504;
        layoutIds.put(layoutId, 33);
        layoutId = 2131558505;
        layoutIds.put(layoutId, 34);
        layoutId = 2131558506;
        layoutIds.put(layoutId, 35);
        layoutId = 2131558507;
        layoutIds.put(layoutId, 36);
        layoutId = 2131558508;
        layoutIds.put(layoutId, 37);
        layoutId = 2131558509;
        layoutIds.put(layoutId, 38);
        layoutId = 2131558510;
        layoutIds.put(layoutId, 39);
        layoutId = 2131558511;
        layoutIds.put(layoutId, 40);
        layoutId = 2131558512;
        layoutIds.put(layoutId, 41);
        layoutId = 2131558513;
        layoutIds.put(layoutId, 42);
        layoutId = 2131558514;
        layoutIds.put(layoutId, 43);
        layoutId = 2131558515;
        layoutIds.put(layoutId, 44);
        layoutId = 2131558516;
        layoutIds.put(layoutId, 45);
        layoutId = 2131558517;
        layoutIds.put(layoutId, 46);
        layoutId = 2131558518;
        layoutIds.put(layoutId, 47);
        layoutId = 2131558519;
        layoutIds.put(layoutId, 48);
        layoutId = 2131558520;
        layoutIds.put(layoutId, 49);
        // Index 50 is the last index that b sends to createBinding, since (50 - 1) / 50 is 0 in
        // integer division.
        layoutId = 2131558521;
        layoutIds.put(layoutId, 50);
        // Index 51 starts the second block, since (51 - 1) / 50 is 1. Its binding is built inside
        // b's section-1 switch, not in createBinding.
        layoutId = 2131558522;
        layoutIds.put(layoutId, 51);
        layoutId = 2131558523;
        layoutIds.put(layoutId, 52);
        layoutId = 2131558524;
        layoutIds.put(layoutId, 53);
        layoutId = 2131558525;
        layoutIds.put(layoutId, 54);
        layoutId = 2131558526;
        layoutIds.put(layoutId, 55);
        layoutId = 2131558527;
        layoutIds.put(layoutId, 56);
        layoutId = 2131558528;
        layoutIds.put(layoutId, 57);
        layoutId = 2131558529;
        layoutIds.put(layoutId, 58);
        layoutId = 2131558530;
        layoutIds.put(layoutId, 59);
        layoutId = 2131558531;
        layoutIds.put(layoutId, 60);
        layoutId = 2131558532;
        layoutIds.put(layoutId, 61);
        layoutId = 2131558533;
        layoutIds.put(layoutId, 62);
        layoutId = 2131558534;
        layoutIds.put(layoutId, 63);
        layoutId = 2131558535;
        layoutIds.put(layoutId, 64);
        layoutId = 2131558536;
        layoutIds.put(layoutId, 65);
        layoutId = 2131558537;
        layoutIds.put(layoutId, 66);
        layoutId = 2131558538;
        layoutIds.put(layoutId, 67);
        layoutId = 2131558539;
        layoutIds.put(layoutId, 68);
        layoutId = 2131558540;
        layoutIds.put(layoutId, 69);
        layoutId = 2131558541;
        layoutIds.put(layoutId, 70);
        layoutId = 2131558542;
        layoutIds.put(layoutId, 71);
        layoutId = 2131558543;
        layoutIds.put(layoutId, 72);
        layoutId = 2131558544;
        layoutIds.put(layoutId, 73);
        layoutId = 2131558545;
        layoutIds.put(layoutId, 74);
        layoutId = 2131558546;
        layoutIds.put(layoutId, 75);
        layoutId = 2131558547;
        layoutIds.put(layoutId, 76);
        layoutId = 2131558548;
        layoutIds.put(layoutId, 77);
        layoutId = 2131558549;
        layoutIds.put(layoutId, 78);
        layoutId = 2131558550;
        layoutIds.put(layoutId, 79);
        layoutId = 2131558551;
        layoutIds.put(layoutId, 80);
        layoutId = 2131558552;
        layoutIds.put(layoutId, 81);
        layoutId = 2131558553;
        layoutIds.put(layoutId, 82);
        layoutId = 2131558554;
        layoutIds.put(layoutId, 83);
        layoutId = 2131558555;
        layoutIds.put(layoutId, 84);
        layoutId = 2131558556;
        layoutIds.put(layoutId, 85);
        // The keys skip 2131558557 and 2131558558 here, but the indices still rise by one. The
        // distance between two indices says nothing about the distance between their keys.
        layoutId = 2131558559;
        layoutIds.put(layoutId, 86);
        layoutId = 2131558561;
        layoutIds.put(layoutId, 87);
        layoutId = 2131558563;
        layoutIds.put(layoutId, 88);
        layoutId = 2131558565;
        layoutIds.put(layoutId, 89);
        layoutId = 2131558566;
        layoutIds.put(layoutId, 90);
        layoutId = 2131558570;
        layoutIds.put(layoutId, 91);
        layoutId = 2131558571;
        layoutIds.put(layoutId, 92);
        layoutId = 2131558572;
        layoutIds.put(layoutId, 93);
        layoutId = 2131558573;
        layoutIds.put(layoutId, 94);
        layoutId = 2131558574;
        layoutIds.put(layoutId, 95);
        layoutId = 2131558575;
        layoutIds.put(layoutId, 96);
        layoutId = 2131558576;
        layoutIds.put(layoutId, 97);
        layoutId = 2131558577;
        layoutIds.put(layoutId, 98);
        layoutId = 2131558578;
        layoutIds.put(layoutId, 99);
        // Index 100 closes the second block, since (100 - 1) / 50 is still 1.
        layoutId = 2131558579;
        layoutIds.put(layoutId, 100);
        // Index 101 opens the third block, since (101 - 1) / 50 is 2. That is the last section b
        // handles.
        layoutId = 2131558580;
        layoutIds.put(layoutId, 101);
        layoutId = 2131558582;
        layoutIds.put(layoutId, 102);
        layoutId = 2131558583;
        layoutIds.put(layoutId, 103);
        layoutId = 2131558585;
        layoutIds.put(layoutId, 104);
        layoutId = 2131558587;
        layoutIds.put(layoutId, 105);
        layoutId = 2131558589;
        layoutIds.put(layoutId, 106);
        layoutId = 2131558590;
        layoutIds.put(layoutId, 107);
        layoutId = 2131558591;
        layoutIds.put(layoutId, 108);
        layoutId = 2131558592;
        layoutIds.put(layoutId, 109);
        layoutId = 2131558593;
        layoutIds.put(layoutId, 110);
        layoutId = 2131558595;
        layoutIds.put(layoutId, 111);
        layoutId = 2131558596;
        layoutIds.put(layoutId, 112);
        layoutId = 2131558598;
        layoutIds.put(layoutId, 113);
        layoutId = 2131558599;
        layoutIds.put(layoutId, 114);
        layoutId = 2131558600;
        layoutIds.put(layoutId, 115);
        layoutId = 2131558601;
        layoutIds.put(layoutId, 116);
        layoutId = 2131558602;
        layoutIds.put(layoutId, 117);
        layoutId = 2131558603;
        layoutIds.put(layoutId, 118);
        layoutId = 2131558604;
        layoutIds.put(layoutId, 119);
        layoutId = 2131558606;
        layoutIds.put(layoutId, 120);
        layoutId = 2131558607;
        layoutIds.put(layoutId, 121);
        layoutId = 2131558608;
        layoutIds.put(layoutId, 122);
        layoutId = 2131558609;
        layoutIds.put(layoutId, 123);
        layoutId = 2131558611;
        layoutIds.put(layoutId, 124);
        layoutId = 2131558613;
        layoutIds.put(layoutId, 125);
        layoutId = 2131558614;
        layoutIds.put(layoutId, 126);
        layoutId = 2131558615;
        layoutIds.put(layoutId, 127);
        layoutId = 2131558617;
        layoutIds.put(layoutId, 128);
        layoutId = 2131558618;
        layoutIds.put(layoutId, 129);
        layoutId = 2131558619;
        layoutIds.put(layoutId, 130);
        layoutId = 2131558621;
        layoutIds.put(layoutId, 131);
        layoutId = 2131558623;
        layoutIds.put(layoutId, 132);
        layoutId = 2131558629;
        layoutIds.put(layoutId, 133);
        layoutId = 2131558630;
        layoutIds.put(layoutId, 134);
        layoutId = 2131558631;
        layoutIds.put(layoutId, 135);
        layoutId = 2131558632;
        layoutIds.put(layoutId, 136);
        layoutId = 2131558635;
        layoutIds.put(layoutId, 137);
        layoutId = 2131558636;
        layoutIds.put(layoutId, 138);
        // The key jumps from 2131558636 to 2131558716 while the index goes from 138 to 139. Only
        // the listed keys are mapped.
        layoutId = 2131558716;
        layoutIds.put(layoutId, 139);
        layoutId = 2131558717;
        layoutIds.put(layoutId, 140);
        layoutId = 2131558725;
        layoutIds.put(layoutId, 141);
        layoutId = 2131558729;
        layoutIds.put(layoutId, 142);
        layoutId = 2131558731;
        layoutIds.put(layoutId, 143);
        layoutId = 2131558738;
        layoutIds.put(layoutId, 144);
        // Index 145 is the highest value stored. Section 2 could span up to 150, but 146 to 150
        // never appear in the table, so no switch needs cases for them.
        layoutId = 2131558744;
        layoutIds.put(layoutId, 145);
    }

    /**
     * Builds bindings for local indices 1 to 50. b passes the index read from layoutIds here, not
     * a resource id, despite the parameter name. Every index from 1 to 50 has a case, and any
     * other value falls to default and returns null. tag is not null-checked here. Each comparison
     * calls equals on the string literal, so a null tag compares false and that case throws
     * IllegalArgumentException rather than NullPointerException.
     */
    public static ViewDataBinding createBinding(int layoutId, View view, Object tag) {
        switch (layoutId) {
            // Worked path: resource id 2131558428 maps to index 1 in layoutIds, and (1 - 1) / 50
            // is 0, so b calls this method and this case runs. The tag must equal the literal
            // exactly, including the "_0" suffix. The one-argument constructor then does all of
            // its own view lookup.
            case 1 /* 2131558428 */:
                if ("layout/activity_auth_0".equals(tag)) {
                    return new ActivityAuthBinding(view);
                }
                // A mismatched tag ends the lookup with IllegalArgumentException. The message,
                // built through HashCombiner.concat, names the expected layout and appends the tag
                // that was actually received. Every simple case below follows the same
                // compare-or-throw shape.
                throw new IllegalArgumentException(HashCombiner.concat("The tag for activity_auth is invalid. Received: ", tag));
            case 2 /* 2131558429 */:
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for activity_main is invalid. Received: ", tag));
            case 3 /* 2131558430 */:
                if ("layout/activity_splash_0".equals(tag)) {
                    return new ActivitySplashBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for activity_splash is invalid. Received: ", tag));
            // Index 4 belongs to key 2131558462, the first key after the gap that follows index 3.
            // The check is the same as in the cases above.
            case 4 /* 2131558462 */:
                if ("layout/dialog_fragment_actions_0".equals(tag)) {
                    return new DialogFragmentActionsBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_actions is invalid. Received: ", tag));
            case 5 /* 2131558463 */:
                if ("layout/dialog_fragment_alert_0".equals(tag)) {
                    return new DialogFragmentAlertBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_alert is invalid. Received: ", tag));
            case 6 /* 2131558464 */:
                if ("layout/dialog_fragment_country_0".equals(tag)) {
                    return new DialogFragmentCountryBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_country is invalid. Received: ", tag));
            case 7 /* 2131558465 */:
                if ("layout/dialog_fragment_embed_form_0".equals(tag)) {
                    return new DialogFragmentEmbedFormBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_embed_form is invalid. Received: ", tag));
            case 8 /* 2131558466 */:
                if ("layout/dialog_fragment_related_link_form_0".equals(tag)) {
                    return new DialogFragmentRelatedLinkFormBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_related_link_form is invalid. Received: ", tag));
            case 9 /* 2131558467 */:
                if ("layout/dialog_fragment_settings_adult_0".equals(tag)) {
                    return new DialogFragmentSettingsAdultBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_settings_adult is invalid. Received: ", tag));
            case 10 /* 2131558468 */:
                if ("layout/dialog_fragment_upvoters_0".equals(tag)) {
                    return new DialogFragmentUpvotersBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_upvoters is invalid. Received: ", tag));
            case 11 /* 2131558469 */:
                if ("layout/dialog_fragment_video_restrictions_0".equals(tag)) {
                    return new DialogFragmentVideoRestrictionsBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for dialog_fragment_video_restrictions is invalid. Received: ", tag));
            // Index 12 is key 2131558483, which comes after another gap following 2131558469.
            // Index order, not key distance, decides which case handles a layout.
            case 12 /* 2131558483 */:
                if ("layout/fragment_add_bucket_dialog_0".equals(tag)) {
                    return new FragmentAddBucketDialogBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_add_bucket_dialog is invalid. Received: ", tag));
            case 13 /* 2131558484 */:
                if ("layout/fragment_add_link_0".equals(tag)) {
                    return new FragmentAddLinkBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_add_link is invalid. Received: ", tag));
            case 14 /* 2131558485 */:
                if ("layout/fragment_add_link_related_0".equals(tag)) {
                    return new FragmentAddLinkRelatedBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_add_link_related is invalid. Received: ", tag));
            case 15 /* 2131558486 */:
                if ("layout/fragment_article_0".equals(tag)) {
                    return new FragmentArticleBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_article is invalid. Received: ", tag));
            case 16 /* 2131558487 */:
                if ("layout/fragment_auth_0".equals(tag)) {
                    return new FragmentAuthBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_auth is invalid. Received: ", tag));
            case 17 /* 2131558488 */:
                if ("layout/fragment_blacklist_domains_0".equals(tag)) {
                    return new FragmentBlacklistDomainsBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blacklist_domains is invalid. Received: ", tag));
            case 18 /* 2131558489 */:
                if ("layout/fragment_blacklist_tags_0".equals(tag)) {
                    return new FragmentBlacklistTagsBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blacklist_tags is invalid. Received: ", tag));
            case 19 /* 2131558490 */:
                if ("layout/fragment_blacklist_users_0".equals(tag)) {
                    return new FragmentBlacklistUsersBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blacklist_users is invalid. Received: ", tag));
            case 20 /* 2131558491 */:
                if ("layout/fragment_blockage_0".equals(tag)) {
                    return new FragmentBlockageBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage is invalid. Received: ", tag));
            case 21 /* 2131558492 */:
                if ("layout/fragment_blockage_contact_0".equals(tag)) {
                    return new FragmentBlockageContactBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage_contact is invalid. Received: ", tag));
            case 22 /* 2131558493 */:
                if ("layout/fragment_blockage_mail_0".equals(tag)) {
                    return new FragmentBlockageMailBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage_mail is invalid. Received: ", tag));
            case 23 /* 2131558494 */:
                if ("layout/fragment_blockage_phone_number_0".equals(tag)) {
                    return new FragmentBlockagePhoneNumberBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage_phone_number is invalid. Received: ", tag));
            // This is the first case that wires its binding by hand. The body is wrapped in braces
            // so that locals such as boundViews and binding are scoped to this case. Without the
            // block, later cases that declare the same names would clash within the single switch
            // scope.
            case 24 /* 2131558495 */: {
                // The test is inverted here: a wrong tag throws at once, so the rest of the block
                // can assume the tag matched.
                if (!"layout/fragment_blockage_recaptcha_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage_recaptcha_dialog is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentBlockageRecaptchaDialogBinding.sViewsWithIds;
                // The count 4 and the sViewsWithIds array go to ViewDataBinding.l, and the code
                // below reads entries 0 through 3 of the result. When the layout changes, the
                // count, the indices read and the casts have to be changed together.
                Object[] boundViews = ViewDataBinding.l(view, 4, null, FragmentBlockageRecaptchaDialogBinding.sViewsWithIds);
                // Each entry is cast to a concrete widget type. If the object at that position is
                // of a different type, the cast throws ClassCastException.
                TextView titleText = (TextView) boundViews[1];
                TextView messageText = (TextView) boundViews[3];
                Button button = (Button) boundViews[2];
                // The first argument is null and the second is the root view. Only messageText
                // (entry 3) and button (entry 2) reach the constructor, in its parameter order,
                // which is not the entry order.
                FragmentBlockageRecaptchaDialogBinding binding = new FragmentBlockageRecaptchaDialogBinding(null, view, messageText, button);
                // -1L has all 64 bits set, so every bit of the binding's mDirtyFlags is marked
                // before invalidateAll runs.
                binding.mDirtyFlags = -1L;
                ((LinearLayout) boundViews[0]).setTag(null);
                // Stores the binding on the root view through ViewDataBinding.setRootTag, after
                // the inner root child's tag has been cleared.
                binding.setRootTag(view);
                // invalidateAll comes last, once the fields, the cleared tags and the root tag are
                // all in place. The hand-wired cases below end with these steps in the same order.
                binding.invalidateAll();
                return binding;
            }
            case 25 /* 2131558496 */:
                if ("layout/fragment_blockage_sms_0".equals(tag)) {
                    return new FragmentBlockageSmsBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_blockage_sms is invalid. Received: ", tag));
            case 26 /* 2131558497 */:
                if ("layout/fragment_bucket_editor_0".equals(tag)) {
                    return new FragmentBucketEditorBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_bucket_editor is invalid. Received: ", tag));
            case 27 /* 2131558498 */:
                if ("layout/fragment_change_email_0".equals(tag)) {
                    return new FragmentChangeEmailBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_change_email is invalid. Received: ", tag));
            case 28 /* 2131558499 */:
                if ("layout/fragment_change_password_0".equals(tag)) {
                    return new FragmentChangePasswordBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_change_password is invalid. Received: ", tag));
            case 29 /* 2131558500 */:
                if ("layout/fragment_change_phone_0".equals(tag)) {
                    return new FragmentChangePhoneBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_change_phone is invalid. Received: ", tag));
            case 30 /* 2131558501 */: {
                if (!"layout/fragment_change_phone_sms_code_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_change_phone_sms_code is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentChangePhoneSmsCodeBinding.sViewsWithIds;
                // The count 11 covers entries 0 through 10, the highest index read below plus one.
                Object[] boundViews = ViewDataBinding.l(view, 11, null, FragmentChangePhoneSmsCodeBinding.sViewsWithIds);
                Barrier barrier = (Barrier) boundViews[8];
                TextInputEditText codeEditText = (TextInputEditText) boundViews[5];
                MaterialButton confirmButton = (MaterialButton) boundViews[9];
                TextView resendText = (TextView) boundViews[10];
                TextInputLayout codeLayout = (TextInputLayout) boundViews[4];
                TextView descriptionText = (TextView) boundViews[3];
                Group group = (Group) boundViews[7];
                TextView errorText = (TextView) boundViews[6];
                TextView headerText = (TextView) boundViews[1];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[2];
                // Six views go to the constructor: codeEditText (entry 5), confirmButton (9),
                // resendText (10), errorText (6), headerText (1) and toolbar (2). This follows the
                // constructor's parameter list, not the entry numbers, so a new view must be
                // slotted to match that list.
                FragmentChangePhoneSmsCodeBinding binding = new FragmentChangePhoneSmsCodeBinding(null, view, codeEditText, confirmButton, resendText, errorText, headerText, toolbar);
                binding.mDirtyFlags = -1L;
                ((ConstraintLayout) boundViews[0]).setTag(null);
                // headerText is the entry-1 view passed into the constructor. Clearing its tag
                // through the binding field only works after construction.
                binding.headerText.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 31 /* 2131558502 */:
                if ("layout/fragment_code_auth_0".equals(tag)) {
                    return new FragmentCodeAuthBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_code_auth is invalid. Received: ", tag));
            case 32 /* 2131558503 */: {
                if (!"layout/fragment_communication_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_communication is invalid. Received: ", tag));
                }
                Object includes = FragmentCommunicationBinding.sIncludes;
                // Unlike the cases above, sIncludes is passed alongside sViewsWithIds. Entry 1 is
                // then cast straight to IncludedHeaderBinding rather than to a View.
                Object[] boundViews = ViewDataBinding.l(view, 4, FragmentCommunicationBinding.sIncludes, FragmentCommunicationBinding.sViewsWithIds);
                // Entry 1 must therefore hold that binding type. A plain View in that position
                // would fail this cast with ClassCastException.
                IncludedHeaderBinding header = (IncludedHeaderBinding) boundViews[1];
                TabLayout tabLayout = (TabLayout) boundViews[2];
                ViewPager2 viewPager = (ViewPager2) boundViews[3];
                FragmentCommunicationBinding binding = new FragmentCommunicationBinding(null, view, header, tabLayout, viewPager);
                binding.mDirtyFlags = -1L;
                // Links the included header binding back to this binding through the library's
                // mContainingBinding field. The null check skips the link when no header binding
                // came back instead of failing.
                ViewDataBinding headerBinding = binding.header;
                if (headerBinding != null) {
                    headerBinding.mContainingBinding = binding;
                }
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 33 /* 2131558504 */: {
                if (!"layout/fragment_confirm_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_confirm is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentConfirmBinding.sViewsWithIds;
                // The count 6 covers entries 0 to 5. Entry 0 is the ConstraintLayout root, and its
                // tag is cleared below by a cast.
                Object[] boundViews = ViewDataBinding.l(view, 6, null, FragmentConfirmBinding.sViewsWithIds);
                Button button = (Button) boundViews[4];
                TextView descriptionText = (TextView) boundViews[3];
                ImageView iconImage = (ImageView) boundViews[1];
                TextView titleText = (TextView) boundViews[2];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[5];
                FragmentConfirmBinding binding = new FragmentConfirmBinding(null, view, button, descriptionText, iconImage, titleText, toolbar);
                binding.mDirtyFlags = -1L;
                // The four tags cleared through binding fields belong to the views passed in from
                // entries 4, 3, 1 and 2. The binding exposes the first constructor argument as
                // confirmButton.
                binding.confirmButton.setTag(null);
                binding.descriptionText.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.iconImage.setTag(null);
                binding.titleText.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 34 /* 2131558505 */: {
                if (!"layout/fragment_conversation_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_conversation is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentConversationBinding.sViewsWithIds;
                // The count 8 covers entries 0 to 7. The app's own AvatarView comes from entry 1
                // and is the first view passed to the constructor.
                Object[] boundViews = ViewDataBinding.l(view, 8, null, FragmentConversationBinding.sViewsWithIds);
                AvatarView avatarView = (AvatarView) boundViews[1];
                ImageView sendImage = (ImageView) boundViews[6];
                ConstraintLayout inputLayout = (ConstraintLayout) boundViews[5];
                RecyclerView recyclerView = (RecyclerView) boundViews[4];
                TextView nameText = (TextView) boundViews[2];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[3];
                TextView emptyText = (TextView) boundViews[7];
                FragmentConversationBinding binding = new FragmentConversationBinding(null, view, avatarView, inputLayout, recyclerView, nameText, toolbar, emptyText);
                binding.mDirtyFlags = -1L;
                // binding.avatar is the AvatarView from entry 1. Its tag and nameText's tag are
                // cleared, along with the root's.
                binding.avatar.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.nameText.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 35 /* 2131558506 */: {
                if (!"layout/fragment_conversation_list_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_conversation_list is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentConversationListBinding.sViewsWithIds;
                // The count 14 covers entries 0 to 13. Entries 3 to 8 are not cast to widgets:
                // they are handed to include helpers below.
                Object[] boundViews = ViewDataBinding.l(view, 14, null, FragmentConversationListBinding.sViewsWithIds);
                ViewAnimator viewAnimator = (ViewAnimator) boundViews[1];
                LinearLayout emptyLayout = (LinearLayout) boundViews[13];
                Object progressView = boundViews[8];
                // Entry 8 is wrapped by IncludedProgressBinding.bind only when present. When the
                // entry is null, the constructor receives a null progress instead of an error
                // being raised.
                IncludedProgressBinding progress = progressView != null ? IncludedProgressBinding.bind((View) progressView) : null;
                RecyclerView recyclerView = (RecyclerView) boundViews[12];
                ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) boundViews[10];
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) boundViews[11];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[9];
                // The constructor gets the animator, the possibly null progress, the recycler, the
                // swipe layout and the toolbar, in that order.
                FragmentConversationListBinding binding = new FragmentConversationListBinding(null, view, viewAnimator, progress, recyclerView, swipeRefreshLayout, toolbar);
                binding.mDirtyFlags = -1L;
                binding.viewAnimator.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                ((LinearLayout) boundViews[2]).setTag(null);
                // Entries 3 to 7 each go through
                // IncludedLoadingBinding.bindConversationPlaceholder when non-null, and no result
                // is kept. A null entry is skipped silently, so a layout with fewer placeholders
                // still binds.
                Object placeholder1 = boundViews[3];
                if (placeholder1 != null) {
                    IncludedLoadingBinding.bindConversationPlaceholder((View) placeholder1);
                }
                Object placeholder2 = boundViews[4];
                if (placeholder2 != null) {
                    IncludedLoadingBinding.bindConversationPlaceholder((View) placeholder2);
                }
                Object placeholder3 = boundViews[5];
                if (placeholder3 != null) {
                    IncludedLoadingBinding.bindConversationPlaceholder((View) placeholder3);
                }
                Object placeholder4 = boundViews[6];
                if (placeholder4 != null) {
                    IncludedLoadingBinding.bindConversationPlaceholder((View) placeholder4);
                }
                Object placeholder5 = boundViews[7];
                if (placeholder5 != null) {
                    IncludedLoadingBinding.bindConversationPlaceholder((View) placeholder5);
                }
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 36 /* 2131558507 */: {
                if (!"layout/fragment_create_password_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_create_password is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentCreatePasswordBinding.sViewsWithIds;
                // Entry 0 is a ScrollView root and entry 1 a LinearLayout. Both tags are cleared
                // by casts below, along with the tags of the two TextInputLayout fields.
                Object[] boundViews = ViewDataBinding.l(view, 9, null, FragmentCreatePasswordBinding.sViewsWithIds);
                TextView descriptionText = (TextView) boundViews[5];
                TextInputEditText passwordEditText = (TextInputEditText) boundViews[6];
                TextInputLayout passwordLayout = (TextInputLayout) boundViews[2];
                TextInputEditText repeatPasswordEditText = (TextInputEditText) boundViews[7];
                TextInputLayout repeatPasswordLayout = (TextInputLayout) boundViews[3];
                Button saveButton = (Button) boundViews[8];
                // The two edit texts and their layouts are passed in pairs (entries 6 and 2, then
                // 7 and 3), followed by saveButton from entry 8.
                FragmentCreatePasswordBinding binding = new FragmentCreatePasswordBinding(null, view, passwordEditText, passwordLayout, repeatPasswordEditText, repeatPasswordLayout, saveButton);
                binding.mDirtyFlags = -1L;
                ((ScrollView) boundViews[0]).setTag(null);
                ((LinearLayout) boundViews[1]).setTag(null);
                Object logoView = boundViews[4];
                if (logoView != null) {
                    ImageView logoImage = (ImageView) (View) logoView;
                }
                binding.passwordLayout.setTag(null);
                binding.repeatPasswordLayout.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 37 /* 2131558508 */: {
                if (!"layout/fragment_create_survey_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_create_survey is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentCreateSurveyBinding.sViewsWithIds;
                // Entries 1 to 8 are cast. The constructor receives the add and save buttons, the
                // answers recycler, the question edit text and the toolbar, and only the root's
                // tag is cleared.
                Object[] boundViews = ViewDataBinding.l(view, 9, null, FragmentCreateSurveyBinding.sViewsWithIds);
                Button addButton = (Button) boundViews[7];
                Button saveButton = (Button) boundViews[8];
                RecyclerView answersRecycler = (RecyclerView) boundViews[6];
                TextInputLayout questionLayout = (TextInputLayout) boundViews[3];
                TextInputEditText questionEditText = (TextInputEditText) boundViews[4];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                TextView answersText = (TextView) boundViews[5];
                TextView questionText = (TextView) boundViews[2];
                FragmentCreateSurveyBinding binding = new FragmentCreateSurveyBinding(null, view, addButton, saveButton, answersRecycler, questionEditText, toolbar);
                binding.mDirtyFlags = -1L;
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 38 /* 2131558509 */: {
                if (!"layout/fragment_drawer_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_drawer is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentDrawerBinding.sViewsWithIds;
                // The count 14 covers entries 0 to 13. Only headerLayout (entry 1) and the root
                // have their tags cleared.
                Object[] boundViews = ViewDataBinding.l(view, 14, null, FragmentDrawerBinding.sViewsWithIds);
                Barrier barrier = (Barrier) boundViews[9];
                ImageButton thirdButton = (ImageButton) boundViews[7];
                TextView thirdText = (TextView) boundViews[8];
                ImageButton firstButton = (ImageButton) boundViews[3];
                TextView firstText = (TextView) boundViews[4];
                ImageButton secondButton = (ImageButton) boundViews[5];
                TextView secondText = (TextView) boundViews[6];
                RecyclerView recyclerView = (RecyclerView) boundViews[12];
                ConstraintLayout headerLayout = (ConstraintLayout) boundViews[1];
                Group group = (Group) boundViews[10];
                ImageView logoImage = (ImageView) boundViews[13];
                View divider = (View) boundViews[11];
                // The three ImageButtons are passed as thirdButton, firstButton, secondButton,
                // which are entries 7, 3 and 5. This order is fixed by the constructor.
                FragmentDrawerBinding binding = new FragmentDrawerBinding(null, view, thirdButton, firstButton, secondButton, recyclerView, headerLayout, group);
                binding.mDirtyFlags = -1L;
                binding.headerLayout.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                Object headerView = boundViews[2];
                if (headerView != null) {
                    View headerRoot = (View) headerView;
                }
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 39 /* 2131558510 */:
                if ("layout/fragment_edit_profile_0".equals(tag)) {
                    return new FragmentEditProfileBinding(view);
                }
                throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_edit_profile is invalid. Received: ", tag));
            case 40 /* 2131558511 */: {
                if (!"layout/fragment_edit_profile_main_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_edit_profile_main is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentEditProfileMainBinding.sViewsWithIds;
                Object[] boundViews = ViewDataBinding.l(view, 4, null, FragmentEditProfileMainBinding.sViewsWithIds);
                TabLayout tabLayout = (TabLayout) boundViews[2];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                ViewPager2 viewPager = (ViewPager2) boundViews[3];
                FragmentEditProfileMainBinding binding = new FragmentEditProfileMainBinding(null, view, tabLayout, toolbar, viewPager);
                binding.mDirtyFlags = -1L;
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 41 /* 2131558512 */: {
                if (!"layout/fragment_editor_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_editor is invalid. Received: ", tag));
                }
                // The count is 1 and both arrays are null. The single entry 0 is the root itself,
                // cast to the app's CommentEditorView, so this layout's root must be of that type.
                CommentEditorView commentEditor = (CommentEditorView) ViewDataBinding.l(view, 1, null, null)[0];
                FragmentEditorBinding binding = new FragmentEditorBinding(null, view, commentEditor);
                binding.mDirtyFlags = -1L;
                // commentEditor is the same object as entry 0. This clears the root view's tag
                // before setRootTag stores the binding on that same view.
                binding.commentEditor.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 42 /* 2131558513 */: {
                if (!"layout/fragment_entry_details_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_entry_details is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentEntryDetailsBinding.sViewsWithIds;
                // The count 8 covers entries 0 to 7. Entries 3 and 4 are included layouts passed
                // to bind helpers, and the rest are cast to widgets.
                Object[] boundViews = ViewDataBinding.l(view, 8, null, FragmentEntryDetailsBinding.sViewsWithIds);
                ViewSwitcher viewSwitcher = (ViewSwitcher) boundViews[2];
                RecyclerView recyclerView = (RecyclerView) boundViews[7];
                Object progressView = boundViews[4];
                IncludedProgressBinding progress = progressView != null ? IncludedProgressBinding.bind((View) progressView) : null;
                ViewAnimator viewAnimator = (ViewAnimator) boundViews[1];
                // IncludedSwipeBinding.bind is called on entry 3 when it is present, and its
                // result is not kept. A null entry is simply skipped.
                Object swipeView = boundViews[3];
                if (swipeView != null) {
                    IncludedSwipeBinding.bind((View) swipeView);
                }
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) boundViews[6];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[5];
                FragmentEntryDetailsBinding binding = new FragmentEntryDetailsBinding(null, view, viewSwitcher, recyclerView, progress, viewAnimator, swipeRefreshLayout, toolbar);
                binding.mDirtyFlags = -1L;
                binding.viewSwitcher.setTag(null);
                binding.viewAnimator.setTag(null);
                ((CoordinatorLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 43 /* 2131558514 */: {
                if (!"layout/fragment_entry_form_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_entry_form is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentEntryFormBinding.sViewsWithIds;
                // This is the smallest hand-wired case with an array: entry 0 is the root and
                // entry 1 is the toolbar, the binding's only view.
                Object[] boundViews = ViewDataBinding.l(view, 2, null, FragmentEntryFormBinding.sViewsWithIds);
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                FragmentEntryFormBinding binding = new FragmentEntryFormBinding(null, view, toolbar);
                binding.mDirtyFlags = -1L;
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 44 /* 2131558515 */: {
                if (!"layout/fragment_favorites_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_favorites is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentFavoritesBinding.sViewsWithIds;
                // The count 6 covers entries 0 to 5. The constructor keeps only tabLayout (entry
                // 4) and toolbar (entry 1), and the root at entry 0 is a RelativeLayout.
                Object[] boundViews = ViewDataBinding.l(view, 6, null, FragmentFavoritesBinding.sViewsWithIds);
                AppBarLayout appBarLayout = (AppBarLayout) boundViews[3];
                FrameLayout frameLayout = (FrameLayout) boundViews[5];
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) boundViews[2];
                TabLayout tabLayout = (TabLayout) boundViews[4];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                FragmentFavoritesBinding binding = new FragmentFavoritesBinding(null, view, tabLayout, toolbar);
                binding.mDirtyFlags = -1L;
                ((RelativeLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 45 /* 2131558516 */: {
                if (!"layout/fragment_feed_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_feed is invalid. Received: ", tag));
                }
                Object includes = FragmentFeedBinding.sIncludes;
                // The count 17 is passed with sIncludes, as in the communication case. Entry 11 is
                // cast to IncludedHeaderBinding and entry 10 is a progress include wrapped by
                // bind.
                Object[] boundViews = ViewDataBinding.l(view, 17, FragmentFeedBinding.sIncludes, FragmentFeedBinding.sViewsWithIds);
                ViewAnimator contentAnimator = (ViewAnimator) boundViews[2];
                Object progressView = boundViews[10];
                IncludedProgressBinding progress = progressView != null ? IncludedProgressBinding.bind((View) progressView) : null;
                RecyclerView recyclerView = (RecyclerView) boundViews[16];
                TabLayout tabLayout = (TabLayout) boundViews[12];
                LinearLayout tabsLayout = (LinearLayout) boundViews[13];
                // The root itself, entry 0, is a ViewAnimator passed in as rootAnimator, so its
                // tag is cleared through that field. Entry 1, a ConstraintLayout, is cleared by a
                // cast instead.
                ViewAnimator rootAnimator = (ViewAnimator) boundViews[0];
                IncludedHeaderBinding header = (IncludedHeaderBinding) boundViews[11];
                ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) boundViews[14];
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) boundViews[15];
                FragmentFeedBinding binding = new FragmentFeedBinding(null, view, contentAnimator, progress, recyclerView, tabLayout, tabsLayout, rootAnimator, header, swipeRefreshLayout);
                binding.mDirtyFlags = -1L;
                binding.contentAnimator.setTag(null);
                binding.rootAnimator.setTag(null);
                // Same back-link as in the communication case, using the header binding from entry
                // 11.
                ViewDataBinding headerBinding = binding.header;
                if (headerBinding != null) {
                    headerBinding.mContainingBinding = binding;
                }
                ((ConstraintLayout) boundViews[1]).setTag(null);
                Object adultView = boundViews[9];
                if (adultView != null) {
                    LinearLayout adultLayout = (LinearLayout) (View) adultView;
                }
                ((LinearLayout) boundViews[3]).setTag(null);
                // Entries 4 to 8 go through bindFeedPlaceholder, a different helper from the
                // conversation list's bindConversationPlaceholder. Each null entry is skipped.
                Object placeholder1 = boundViews[4];
                if (placeholder1 != null) {
                    IncludedLoadingBinding.bindFeedPlaceholder((View) placeholder1);
                }
                Object placeholder2 = boundViews[5];
                if (placeholder2 != null) {
                    IncludedLoadingBinding.bindFeedPlaceholder((View) placeholder2);
                }
                Object placeholder3 = boundViews[6];
                if (placeholder3 != null) {
                    IncludedLoadingBinding.bindFeedPlaceholder((View) placeholder3);
                }
                Object placeholder4 = boundViews[7];
                if (placeholder4 != null) {
                    IncludedLoadingBinding.bindFeedPlaceholder((View) placeholder4);
                }
                Object placeholder5 = boundViews[8];
                if (placeholder5 != null) {
                    IncludedLoadingBinding.bindFeedPlaceholder((View) placeholder5);
                }
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 46 /* 2131558517 */: {
                if (!"layout/fragment_form_link_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_form_link is invalid. Received: ", tag));
                }
                Object includes = FragmentFormLinkBinding.sIncludes;
                // The count 23 covers entries 0 to 22, with sIncludes passed. Entry 8 holds an
                // ItemListAttachmentImageLinkFormBinding rather than a view.
                Object[] boundViews = ViewDataBinding.l(view, 23, FragmentFormLinkBinding.sIncludes, FragmentFormLinkBinding.sViewsWithIds);
                Button actionButton = (Button) boundViews[7];
                ImageView imageView = (ImageView) boundViews[16];
                AppCompatCheckBox checkBox = (AppCompatCheckBox) boundViews[6];
                TextInputEditText descriptionEditText = (TextInputEditText) boundViews[5];
                TextInputLayout descriptionLayout = (TextInputLayout) boundViews[13];
                ViewPager2 viewPager = (ViewPager2) boundViews[9];
                RelativeLayout relativeLayout = (RelativeLayout) boundViews[14];
                ItemListAttachmentImageLinkFormBinding imageLinkInclude = (ItemListAttachmentImageLinkFormBinding) boundViews[8];
                MaterialButton materialButton = (MaterialButton) boundViews[22];
                ImageView alertImage = (ImageView) boundViews[20];
                TextView alertText = (TextView) boundViews[21];
                TabLayout tabLayout = (TabLayout) boundViews[10];
                ChipGroup tagsGroup = (ChipGroup) boundViews[17];
                TextView tagsText = (TextView) boundViews[18];
                MaterialAutoCompleteTextView tagsInput = (MaterialAutoCompleteTextView) boundViews[15];
                TextInputEditText titleEditText = (TextInputEditText) boundViews[4];
                TextInputLayout titleLayout = (TextInputLayout) boundViews[12];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                TextView imagesText = (TextView) boundViews[11];
                AppCompatTextView linkText = (AppCompatTextView) boundViews[3];
                ConstraintLayout alertLayout = (ConstraintLayout) boundViews[19];
                // Twenty objects go to the constructor: nineteen views plus the include binding
                // from entry 8. The order starts with actionButton (entry 7) and imageView (entry
                // 16). Entries 0, 2 and 14 are not arguments.
                FragmentFormLinkBinding binding = new FragmentFormLinkBinding(null, view, actionButton, imageView, checkBox, descriptionEditText, descriptionLayout, viewPager, imageLinkInclude, materialButton, alertImage, alertText,
                        tabLayout, tagsGroup, tagsText, tagsInput, titleEditText, titleLayout, toolbar, imagesText, linkText, alertLayout);
                binding.mDirtyFlags = -1L;
                binding.actionButton.setTag(null);
                binding.checkBox.setTag(null);
                binding.descriptionEditText.setTag(null);
                // Same back-link as for the header includes, here for the image-link include taken
                // from entry 8.
                ViewDataBinding imageLinkBinding = binding.imageLinkInclude;
                if (imageLinkBinding != null) {
                    imageLinkBinding.mContainingBinding = binding;
                }
                ((ConstraintLayout) boundViews[0]).setTag(null);
                ((ConstraintLayout) boundViews[2]).setTag(null);
                // Eight tags are cleared in all: six through binding fields and two, at entries 0
                // and 2, through casts.
                binding.titleEditText.setTag(null);
                binding.toolbar.setTag(null);
                binding.linkText.setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 47 /* 2131558518 */: {
                if (!"layout/fragment_hashtag_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_hashtag is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentHashtagBinding.sViewsWithIds;
                // The count 23 is passed without sIncludes. The header at entry 2 arrives as a
                // plain view and is checked by hand below instead of being cast to a binding.
                Object[] boundViews = ViewDataBinding.l(view, 23, null, FragmentHashtagBinding.sViewsWithIds);
                ImageView tagImage = (ImageView) boundViews[11];
                MaterialButton observeButton = (MaterialButton) boundViews[15];
                AppBarLayout appBarLayout = (AppBarLayout) boundViews[5];
                TextView followersText = (TextView) boundViews[8];
                TextView tagNameText = (TextView) boundViews[7];
                Group headerGroup = (Group) boundViews[9];
                ImageView coverImage = (ImageView) boundViews[6];
                TextView authorText = (TextView) boundViews[19];
                ImageView firstActionImage = (ImageView) boundViews[13];
                ImageView authorImage = (ImageView) boundViews[18];
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) boundViews[4];
                ImageView secondActionImage = (ImageView) boundViews[12];
                TabLayout sortTabs = (TabLayout) boundViews[21];
                Flow actionsFlow = (Flow) boundViews[10];
                View divider = (View) boundViews[14];
                MaterialButton blockButton = (MaterialButton) boundViews[16];
                // Entry 2 is the header's root view, or null when absent.
                Object headerView = boundViews[2];
                IncludedHashtagHeaderBinding hashtagHeader;
                // The labelled block gives a single exit for success: break bindHeader leaves it
                // with hashtagHeader assigned, while every failed check falls through to the
                // throw. Java's definite-assignment rule accepts hashtagHeader after the block
                // because each path assigns it, breaks after assigning it, or throws.
                bindHeader: {
                    if (headerView != null) {
                        View headerRoot = (View) headerView;
                        // missingId always holds the id about to be looked up, so a failed lookup
                        // reports that id. Example: if 2131362278 is found but 2131362790 is not,
                        // missingId is 2131362790 when control reaches the message.
                        int missingId = 2131362278;
                        // Only the presence of this first child is tested. The view found is
                        // neither cast nor kept.
                        if (ViewLookup.findChildViewById(headerRoot, 2131362278) != null) {
                            missingId = 2131362790;
                            MaterialButton headerButton = (MaterialButton) ViewLookup.findChildViewById(headerRoot, 2131362790);
                            if (headerButton != null) {
                                missingId = 2131363149;
                                TextView headerText = (TextView) ViewLookup.findChildViewById(headerRoot, 2131363149);
                                if (headerText != null) {
                                    // The header root is cast to ConstraintLayout only after all
                                    // three children are found. A root of another type throws
                                    // ClassCastException here.
                                    ConstraintLayout headerLayout = (ConstraintLayout) headerRoot;
                                    hashtagHeader = new IncludedHashtagHeaderBinding(headerLayout, headerButton, headerText);
                                    break bindHeader;
                                }
                            }
                        }
                        // The message uses the resource name of missingId, read from the header
                        // root's Resources, so it names the missing child instead of printing a
                        // bare number.
                        String message = "Missing required view with ID: "
                                .concat(headerRoot.getResources().getResourceName(missingId));
                        // A missing child inside a present header fails with NullPointerException,
                        // unlike the IllegalArgumentException used for a bad root tag.
                        throw new NullPointerException(message);
                    }
                    // Reached only when entry 2 is null. An absent header is allowed and yields a
                    // null hashtagHeader.
                    hashtagHeader = null;
                }
                TabLayout typeTabs = (TabLayout) boundViews[20];
                ViewPager2 viewPager = (ViewPager2) boundViews[22];
                ExpandableTextView descriptionText = (ExpandableTextView) boundViews[17];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[3];
                // Sixteen views and the validated header go into the constructor. Only the two
                // root-level layouts, entries 0 and 1, have their tags cleared.
                FragmentHashtagBinding binding = new FragmentHashtagBinding(null, view, tagImage, observeButton, followersText, headerGroup, coverImage, authorText, firstActionImage, authorImage, sortTabs,
                        blockButton, hashtagHeader, typeTabs, viewPager, descriptionText, toolbar);
                binding.mDirtyFlags = -1L;
                ((RelativeLayout) boundViews[0]).setTag(null);
                ((ConstraintLayout) boundViews[1]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 48 /* 2131558519 */: {
                if (!"layout/fragment_laws_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_laws is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentLawsBinding.sViewsWithIds;
                // The count 5 covers entries 0 to 4. The constructor receives the accept button,
                // the toolbar and the content text.
                Object[] boundViews = ViewDataBinding.l(view, 5, null, FragmentLawsBinding.sViewsWithIds);
                Button acceptButton = (Button) boundViews[4];
                ScrollView scrollView = (ScrollView) boundViews[2];
                MaterialToolbar toolbar = (MaterialToolbar) boundViews[1];
                TextView contentText = (TextView) boundViews[3];
                FragmentLawsBinding binding = new FragmentLawsBinding(null, view, acceptButton, toolbar, contentText);
                binding.mDirtyFlags = -1L;
                ((ConstraintLayout) boundViews[0]).setTag(null);
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 49 /* 2131558520 */: {
                if (!"layout/fragment_link_comments_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_comments is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentLinkCommentsBinding.sViewsWithIds;
                // The count 12 covers entries 0 to 11. Entries 2 and 3 go to
                // IncludedSwipeBinding.bind and IncludedRefreshBinding.bind when present, and
                // their results are not kept.
                Object[] boundViews = ViewDataBinding.l(view, 12, null, FragmentLinkCommentsBinding.sViewsWithIds);
                Button button = (Button) boundViews[7];
                MaterialButton materialButton = (MaterialButton) boundViews[6];
                RecyclerView recyclerView = (RecyclerView) boundViews[11];
                ViewAnimator viewAnimator = (ViewAnimator) boundViews[1];
                TabLayout tabLayout = (TabLayout) boundViews[10];
                ConstraintLayout settingsLayout = (ConstraintLayout) boundViews[4];
                SwitchCompat firstSwitch = (SwitchCompat) boundViews[9];
                SwitchCompat secondSwitch = (SwitchCompat) boundViews[8];
                TextView settingsText = (TextView) boundViews[5];
                // The two SwitchCompat views are passed as firstSwitch (entry 9) then secondSwitch
                // (entry 8).
                FragmentLinkCommentsBinding binding = new FragmentLinkCommentsBinding(null, view, button, materialButton, recyclerView, viewAnimator, tabLayout, settingsLayout, firstSwitch, secondSwitch);
                binding.mDirtyFlags = -1L;
                binding.viewAnimator.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                Object swipeView = boundViews[2];
                if (swipeView != null) {
                    IncludedSwipeBinding.bind((View) swipeView);
                }
                Object refreshView = boundViews[3];
                if (refreshView != null) {
                    IncludedRefreshBinding.bind((View) refreshView);
                }
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            case 50 /* 2131558521 */: {
                if (!"layout/fragment_link_comments_thread_0".equals(tag)) {
                    throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_comments_thread is invalid. Received: ", tag));
                }
                Object viewsWithIds = FragmentLinkCommentsThreadBinding.sViewsWithIds;
                // Most entries sit one position later than in the comments case because entry 2 is
                // now a thread header checked by hand. The swipe and refresh includes move to
                // entries 3 and 4.
                Object[] boundViews = ViewDataBinding.l(view, 12, null, FragmentLinkCommentsThreadBinding.sViewsWithIds);
                Button button = (Button) boundViews[8];
                MaterialButton materialButton = (MaterialButton) boundViews[7];
                RecyclerView recyclerView = (RecyclerView) boundViews[11];
                ViewAnimator viewAnimator = (ViewAnimator) boundViews[1];
                ConstraintLayout settingsLayout = (ConstraintLayout) boundViews[5];
                SwitchCompat firstSwitch = (SwitchCompat) boundViews[10];
                SwitchCompat secondSwitch = (SwitchCompat) boundViews[9];
                Object threadHeaderView = boundViews[2];
                IncludedRefreshBinding threadHeader;
                // Works like bindHeader in the hashtag case: three child ids are checked in order,
                // missingId tracks the current one, and success leaves through a single break.
                bindThreadHeader: {
                    if (threadHeaderView != null) {
                        View headerRoot = (View) threadHeaderView;
                        int missingId = 2131362146;
                        // Each lookup result is cast to ImageView or TextView before the null
                        // test. A child of another type therefore throws ClassCastException
                        // instead of being reported as missing.
                        if ((ImageView) ViewLookup.findChildViewById(headerRoot, 2131362146) != null) {
                            // Unlike the hashtag case, the root is cast to ConstraintLayout as
                            // soon as the first child is found, before the other two are checked.
                            ConstraintLayout headerLayout = (ConstraintLayout) headerRoot;
                            missingId = 2131363055;
                            if ((TextView) ViewLookup.findChildViewById(headerRoot, 2131363055) != null) {
                                missingId = 2131363114;
                                if ((TextView) ViewLookup.findChildViewById(headerRoot, 2131363114) != null) {
                                    threadHeader = new IncludedRefreshBinding(headerLayout, headerLayout, 2);
                                    break bindThreadHeader;
                                }
                            }
                        }
                        String message = "Missing required view with ID: "
                                .concat(headerRoot.getResources().getResourceName(missingId));
                        throw new NullPointerException(message);
                    }
                    // Reached only when entry 2 is null. A missing thread header gives null, not
                    // an exception.
                    threadHeader = null;
                }
                TextView settingsText = (TextView) boundViews[6];
                FragmentLinkCommentsThreadBinding binding = new FragmentLinkCommentsThreadBinding(null, view, button, materialButton, recyclerView, viewAnimator, settingsLayout, firstSwitch, secondSwitch, threadHeader);
                binding.mDirtyFlags = -1L;
                binding.viewAnimator.setTag(null);
                ((ConstraintLayout) boundViews[0]).setTag(null);
                Object swipeView = boundViews[3];
                if (swipeView != null) {
                    IncludedSwipeBinding.bind((View) swipeView);
                }
                Object refreshView = boundViews[4];
                if (refreshView != null) {
                    IncludedRefreshBinding.bind((View) refreshView);
                }
                binding.setRootTag(view);
                binding.invalidateAll();
                return binding;
            }
            // Any index outside 1 to 50 lands here. b never passes such a value, but a direct call
            // with one gets null.
            default:
                return null;
        }
    }

    /**
     * Each call returns a new list of two newly created mappers: the one from
     * androidx.databinding.library.baseAdapters first, then the one from the
     * pl.taldedor.mediaplayer package. The capacity of 2 fits exactly those two entries.
     */
    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new pl.taldedor.mediaplayer.DataBinderMapperImpl());
        return result;
    }

    /**
     * Main lookup: view is the inflated root and layoutId a resource id. An unmapped id returns
     * null without reading the tag. A mapped id requires a tag, and its index is then split into
     * blocks of 50. Example: 2131558616 is not a key, so get returns 0 and the result is null.
     * 2131558614 maps to 126, (126 - 1) / 50 is 2, and the section-2 switch compares the tag with
     * "layout/item_list_tag_0".
     */
    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        // Converts the resource id to the local index. SparseIntArray.get yields 0 for a key that
        // was never put.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read once, and that same object is compared in whichever case runs.
            Object tag = view.getTag();
            // A mapped layout whose root has no tag fails here with RuntimeException before any
            // case runs. A tag that is present but wrong fails later with
            // IllegalArgumentException.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // layouts are handled in blocks of 50
            int section = (localizedLayoutId - 1) / 50;
            // Example: index 37 gives (37 - 1) / 50 = 0 and goes to createBinding. Its result, or
            // the exception it throws, passes straight through.
            if (section == 0) {
                return createBinding(localizedLayoutId, view, tag);
            }
            // Section 1 covers indices 51 to 100. For example, 67 gives (67 - 1) / 50 = 1.
            if (section == 1) {
                switch (localizedLayoutId) {
                    // Index 51 is key 2131558522. The simple cases here use the same
                    // compare-or-throw shape as those in createBinding.
                    case 51:
                        if ("layout/fragment_link_details_0".equals(tag)) {
                            return new FragmentLinkDetailsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_details is invalid. Received: ", tag));
                    case 52:
                        if ("layout/fragment_link_drafts_0".equals(tag)) {
                            return new FragmentLinkDraftsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_drafts is invalid. Received: ", tag));
                    case 53:
                        if ("layout/fragment_link_related_0".equals(tag)) {
                            return new FragmentLinkRelatedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_related is invalid. Received: ", tag));
                    case 54:
                        if ("layout/fragment_link_upvotes_0".equals(tag)) {
                            return new FragmentLinkUpvotesBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_link_upvotes is invalid. Received: ", tag));
                    case 55:
                        if ("layout/fragment_login_0".equals(tag)) {
                            return new FragmentLoginBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_login is invalid. Received: ", tag));
                    case 56:
                        if ("layout/fragment_microblog_0".equals(tag)) {
                            return new FragmentMicroblogBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_microblog is invalid. Received: ", tag));
                    case 57:
                        if ("layout/fragment_new_regulations_blockage_dialog_0".equals(tag)) {
                            return new FragmentNewRegulationsBlockageDialogBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_new_regulations_blockage_dialog is invalid. Received: ", tag));
                    case 58:
                        if ("layout/fragment_notifications_0".equals(tag)) {
                            return new FragmentNotificationsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_notifications is invalid. Received: ", tag));
                    case 59:
                        if ("layout/fragment_observed_0".equals(tag)) {
                            return new FragmentObservedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_observed is invalid. Received: ", tag));
                    // Index 60 is key 2131558531. Only this exact tag string is accepted, and any
                    // other tag throws.
                    case 60:
                        if ("layout/fragment_observed_discussions_notifications_0".equals(tag)) {
                            return new FragmentObservedDiscussionsNotificationsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_observed_discussions_notifications is invalid. Received: ", tag));
                    case 61:
                        if ("layout/fragment_onboarding_0".equals(tag)) {
                            return new FragmentOnboardingBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_onboarding is invalid. Received: ", tag));
                    case 62:
                        if ("layout/fragment_onboarding_profile_0".equals(tag)) {
                            return new FragmentOnboardingProfileBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_onboarding_profile is invalid. Received: ", tag));
                    case 63:
                        if ("layout/fragment_onboarding_success_0".equals(tag)) {
                            return new FragmentOnboardingSuccessBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_onboarding_success is invalid. Received: ", tag));
                    // The tag string and the message use fragment_onboarding_tags, while the class
                    // built is OnboardingTagsBinding. The tag, not the class name, is what has to
                    // match.
                    case 64:
                        if ("layout/fragment_onboarding_tags_0".equals(tag)) {
                            return new OnboardingTagsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_onboarding_tags is invalid. Received: ", tag));
                    case 65:
                        if ("layout/fragment_personal_data_0".equals(tag)) {
                            return new FragmentPersonalDataBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_personal_data is invalid. Received: ", tag));
                    case 66:
                        if ("layout/fragment_photo_preview_0".equals(tag)) {
                            return new FragmentPhotoPreviewBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_photo_preview is invalid. Received: ", tag));
                    // This case is hand-wired, but entry 0 is the ViewAnimator passed in as
                    // contentAnimator. Its tag is cleared through that field rather than through a
                    // cast.
                    case 67: {
                        if (!"layout/fragment_profile_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = FragmentProfileBinding.sViewsWithIds;
                        // The count 18 covers entries 0 to 17. Every entry is passed to the
                        // constructor, with entry 8 first wrapped as a progress binding.
                        Object[] boundViews = ViewDataBinding.l(view, 18, null, FragmentProfileBinding.sViewsWithIds);
                        MaterialButton firstButton = (MaterialButton) boundViews[12];
                        AppBarLayout appBarLayout = (AppBarLayout) boundViews[9];
                        AvatarView avatarView = (AvatarView) boundViews[2];
                        ImageView backgroundImage = (ImageView) boundViews[1];
                        TextView followersText = (TextView) boundViews[6];
                        TextView followingText = (TextView) boundViews[7];
                        ViewAnimator contentAnimator = (ViewAnimator) boundViews[0];
                        Object progressView = boundViews[8];
                        IncludedProgressBinding progress = progressView != null ? IncludedProgressBinding.bind((View) progressView) : null;
                        MaterialButton secondButton = (MaterialButton) boundViews[13];
                        TextView userNameText = (TextView) boundViews[3];
                        MaterialButton thirdButton = (MaterialButton) boundViews[11];
                        TabLayout tabLayout = (TabLayout) boundViews[16];
                        ViewPager2 viewPager = (ViewPager2) boundViews[17];
                        MaterialToolbar toolbar = (MaterialToolbar) boundViews[15];
                        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) boundViews[10];
                        TextView descriptionText = (TextView) boundViews[5];
                        Group group = (Group) boundViews[14];
                        TextView rankText = (TextView) boundViews[4];
                        // Seventeen views and the progress binding go in, starting with entry 12
                        // as firstButton. The order follows the constructor, not the entry
                        // numbers.
                        FragmentProfileBinding binding = new FragmentProfileBinding(null, view, firstButton, appBarLayout, avatarView, backgroundImage, followersText, followingText, contentAnimator, progress,
                                secondButton, userNameText, thirdButton, tabLayout, viewPager, toolbar, collapsingToolbarLayout, descriptionText, group, rankText);
                        binding.mDirtyFlags = -1L;
                        binding.avatar.setTag(null);
                        binding.backgroundImage.setTag(null);
                        binding.followersText.setTag(null);
                        binding.followingText.setTag(null);
                        binding.contentAnimator.setTag(null);
                        binding.userNameText.setTag(null);
                        binding.descriptionText.setTag(null);
                        binding.rankText.setTag(null);
                        // The binding is stored on the root with View.setTag(int, Object) under
                        // the key 2131362247 instead of through setRootTag. Indices 86, 89, 135
                        // and 137 use the same form. Code that reads the binding back from these
                        // views has to use the same key.
                        view.setTag(2131362247, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 68:
                        if ("layout/fragment_profile_entry_list_0".equals(tag)) {
                            return new FragmentProfileEntryListBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile_entry_list is invalid. Received: ", tag));
                    case 69:
                        if ("layout/fragment_profile_follower_0".equals(tag)) {
                            return new FragmentProfileFollowerBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile_follower is invalid. Received: ", tag));
                    case 70:
                        if ("layout/fragment_profile_following_0".equals(tag)) {
                            return new FragmentProfileFollowingBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile_following is invalid. Received: ", tag));
                    case 71:
                        if ("layout/fragment_profile_link_list_0".equals(tag)) {
                            return new FragmentProfileLinkListBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile_link_list is invalid. Received: ", tag));
                    case 72:
                        if ("layout/fragment_profile_summary_0".equals(tag)) {
                            return new FragmentProfileSummaryBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_profile_summary is invalid. Received: ", tag));
                    case 73:
                        if ("layout/fragment_register_0".equals(tag)) {
                            return new FragmentRegisterBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_register is invalid. Received: ", tag));
                    // Index 74 is key 2131558545. Like its neighbours, it relies entirely on the
                    // one-argument constructor.
                    case 74:
                        if ("layout/fragment_register_social_0".equals(tag)) {
                            return new FragmentRegisterSocialBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_register_social is invalid. Received: ", tag));
                    case 75:
                        if ("layout/fragment_reset_password_0".equals(tag)) {
                            return new FragmentResetPasswordBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_reset_password is invalid. Received: ", tag));
                    case 76:
                        if ("layout/fragment_search_0".equals(tag)) {
                            return new FragmentSearchBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_search is invalid. Received: ", tag));
                    case 77:
                        if ("layout/fragment_settings_0".equals(tag)) {
                            return new FragmentSettingsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_settings is invalid. Received: ", tag));
                    case 78:
                        if ("layout/fragment_settings_blacklist_0".equals(tag)) {
                            return new FragmentSettingsBlacklistBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_settings_blacklist is invalid. Received: ", tag));
                    case 79:
                        if ("layout/fragment_settings_general_0".equals(tag)) {
                            return new FragmentSettingsGeneralBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_settings_general is invalid. Received: ", tag));
                    case 80:
                        if ("layout/fragment_settings_info_0".equals(tag)) {
                            return new FragmentSettingsInfoBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_settings_info is invalid. Received: ", tag));
                    case 81:
                        if ("layout/fragment_settings_notifications_0".equals(tag)) {
                            return new FragmentSettingsNotificationsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_settings_notifications is invalid. Received: ", tag));
                    // Index 82 is key 2131558553. The message on failure names fragment_stream.
                    case 82:
                        if ("layout/fragment_stream_0".equals(tag)) {
                            return new FragmentStreamBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_stream is invalid. Received: ", tag));
                    case 83:
                        if ("layout/fragment_tag_notifications_0".equals(tag)) {
                            return new FragmentTagNotificationsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_tag_notifications is invalid. Received: ", tag));
                    case 84:
                        if ("layout/fragment_web_view_0".equals(tag)) {
                            return new FragmentWebViewBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_web_view is invalid. Received: ", tag));
                    case 85:
                        if ("layout/fragment_write_messages_0".equals(tag)) {
                            return new FragmentWriteMessagesBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for fragment_write_messages is invalid. Received: ", tag));
                    // The count is 1 and no arrays are passed. Entry 0 is the root itself, a
                    // ShapeableImageView, which the binding exposes as image.
                    case 86: {
                        if (!"layout/item_achievement_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for item_achievement is invalid. Received: ", tag));
                        }
                        ShapeableImageView achievementImage = (ShapeableImageView) ViewDataBinding.l(view, 1, null, null)[0];
                        ItemAchievementBinding binding = new ItemAchievementBinding(null, view, achievementImage);
                        binding.mDirtyFlags = -1L;
                        binding.image.setTag(null);
                        // Same keyed setTag form as index 67, in place of setRootTag.
                        view.setTag(2131362247, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 87:
                        if ("layout/item_blacklist_domain_0".equals(tag)) {
                            return new ItemBlacklistDomainBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_blacklist_domain is invalid. Received: ", tag));
                    case 88:
                        if ("layout/item_country_phone_0".equals(tag)) {
                            return new ItemCountryPhoneBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_country_phone is invalid. Received: ", tag));
                    case 89: {
                        if (!"layout/item_gallery_image_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for item_gallery_image is invalid. Received: ", tag));
                        }
                        // Same shape as index 86, except that the root at entry 0 is cast to a
                        // plain ImageView.
                        ImageView galleryImage = (ImageView) ViewDataBinding.l(view, 1, null, null)[0];
                        ItemGalleryImageBinding binding = new ItemGalleryImageBinding(null, view, galleryImage);
                        binding.mDirtyFlags = -1L;
                        binding.image.setTag(null);
                        view.setTag(2131362247, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 90:
                        if ("layout/item_global_message_0".equals(tag)) {
                            return new ItemGlobalMessageBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_global_message is invalid. Received: ", tag));
                    // Index 91 is key 2131558570, the first key after the gap that follows
                    // 2131558566.
                    case 91:
                        if ("layout/item_list_action_0".equals(tag)) {
                            return new ItemListActionBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_action is invalid. Received: ", tag));
                    case 92:
                        if ("layout/item_list_attachment_embed_0".equals(tag)) {
                            return new ItemListAttachmentEmbedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_attachment_embed is invalid. Received: ", tag));
                    case 93:
                        if ("layout/item_list_attachment_image_0".equals(tag)) {
                            return new ItemListAttachmentImageBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_attachment_image is invalid. Received: ", tag));
                    case 94:
                        if ("layout/item_list_attachment_image_link_form_0".equals(tag)) {
                            return new ItemListAttachmentImageLinkFormBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_attachment_image_link_form is invalid. Received: ", tag));
                    case 95:
                        if ("layout/item_list_attachment_poll_0".equals(tag)) {
                            return new ItemListAttachmentPollBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_attachment_poll is invalid. Received: ", tag));
                    case 96:
                        if ("layout/item_list_author_0".equals(tag)) {
                            return new ItemListAuthorBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_author is invalid. Received: ", tag));
                    case 97:
                        if ("layout/item_list_bucket_select_0".equals(tag)) {
                            return new ItemListBucketSelectBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_bucket_select is invalid. Received: ", tag));
                    case 98:
                        if ("layout/item_list_button_0".equals(tag)) {
                            return new ItemListButtonBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_button is invalid. Received: ", tag));
                    case 99:
                        if ("layout/item_list_comment_0".equals(tag)) {
                            return new ItemListCommentBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_comment is invalid. Received: ", tag));
                    case 100:
                        if ("layout/item_list_comment_load_all_0".equals(tag)) {
                            return new ItemListCommentLoadAllBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_comment_load_all is invalid. Received: ", tag));
                    // Section 1 holds exactly indices 51 to 100 and each has a case above, so the
                    // section check never leads here.
                    default:
                        return null;
                }
            }
            // Section 2 starts at 101. Since layoutIds stores nothing above 145, indices 146 to
            // 150 never reach this switch.
            if (section == 2) {
                switch (localizedLayoutId) {
                    // Index 101 is key 2131558580. It is checked the same way as the simple cases
                    // above.
                    case 101:
                        if ("layout/item_list_comment_load_previous_0".equals(tag)) {
                            return new ItemListCommentLoadPreviousBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_comment_load_previous is invalid. Received: ", tag));
                    case 102:
                        if ("layout/item_list_comments_button_0".equals(tag)) {
                            return new ItemListCommentsButtonBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_comments_button is invalid. Received: ", tag));
                    case 103:
                        if ("layout/item_list_conversation_0".equals(tag)) {
                            return new ItemListConversationBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_conversation is invalid. Received: ", tag));
                    case 104:
                        if ("layout/item_list_create_survey_answer_0".equals(tag)) {
                            return new ItemListCreateSurveyAnswerBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_create_survey_answer is invalid. Received: ", tag));
                    case 105:
                        if ("layout/item_list_discussion_notification_0".equals(tag)) {
                            return new ItemListDiscussionNotificationBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_discussion_notification is invalid. Received: ", tag));
                    case 106:
                        if ("layout/item_list_drawer_add_category_0".equals(tag)) {
                            return new ItemListDrawerAddCategoryBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_drawer_add_category is invalid. Received: ", tag));
                    case 107:
                        if ("layout/item_list_drawer_item_0".equals(tag)) {
                            return new ItemListDrawerItemBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_drawer_item is invalid. Received: ", tag));
                    case 108:
                        if ("layout/item_list_drawer_progress_0".equals(tag)) {
                            return new ItemListDrawerProgressBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_drawer_progress is invalid. Received: ", tag));
                    case 109:
                        if ("layout/item_list_drawer_retry_0".equals(tag)) {
                            return new ItemListDrawerRetryBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_drawer_retry is invalid. Received: ", tag));
                    case 110:
                        if ("layout/item_list_drawer_separator_0".equals(tag)) {
                            return new ItemListDrawerSeparatorBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_drawer_separator is invalid. Received: ", tag));
                    // Index 111 is key 2131558595. The same tag rule applies: the exact
                    // "layout/item_list_entry_0" string or an exception.
                    case 111:
                        if ("layout/item_list_entry_0".equals(tag)) {
                            return new ItemListEntryBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_entry is invalid. Received: ", tag));
                    case 112:
                        if ("layout/item_list_feed_0".equals(tag)) {
                            return new ItemListFeedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_feed is invalid. Received: ", tag));
                    case 113:
                        if ("layout/item_list_icon_label_0".equals(tag)) {
                            return new ItemListIconLabelBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_icon_label is invalid. Received: ", tag));
                    case 114:
                        if ("layout/item_list_lennyface_0".equals(tag)) {
                            return new ItemListLennyfaceBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_lennyface is invalid. Received: ", tag));
                    case 115:
                        if ("layout/item_list_link_draft_0".equals(tag)) {
                            return new ItemListLinkDraftBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_link_draft is invalid. Received: ", tag));
                    case 116:
                        if ("layout/item_list_link_horizontal_0".equals(tag)) {
                            return new ItemListLinkHorizontalBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_link_horizontal is invalid. Received: ", tag));
                    case 117:
                        if ("layout/item_list_message_incoming_0".equals(tag)) {
                            return new ItemListMessageIncomingBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_message_incoming is invalid. Received: ", tag));
                    case 118:
                        if ("layout/item_list_message_outgoing_0".equals(tag)) {
                            return new ItemListMessageOutgoingBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_message_outgoing is invalid. Received: ", tag));
                    case 119:
                        if ("layout/item_list_notification_0".equals(tag)) {
                            return new ItemListNotificationBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_notification is invalid. Received: ", tag));
                    case 120:
                        if ("layout/item_list_profile_content_0".equals(tag)) {
                            return new ItemListProfileContentBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_profile_content is invalid. Received: ", tag));
                    case 121:
                        if ("layout/item_list_progress_0".equals(tag)) {
                            return new ItemListProgressBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_progress is invalid. Received: ", tag));
                    case 122:
                        if ("layout/item_list_related_0".equals(tag)) {
                            return new ItemListRelatedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_related is invalid. Received: ", tag));
                    case 123:
                        if ("layout/item_list_related_limited_0".equals(tag)) {
                            return new ItemListRelatedLimitedBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_related_limited is invalid. Received: ", tag));
                    case 124:
                        if ("layout/item_list_reload_0".equals(tag)) {
                            return new ItemListReloadBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_reload is invalid. Received: ", tag));
                    case 125:
                        if ("layout/item_list_slider_0".equals(tag)) {
                            return new ItemListSliderBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_slider is invalid. Received: ", tag));
                    case 126:
                        if ("layout/item_list_tag_0".equals(tag)) {
                            return new ItemListTagBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_tag is invalid. Received: ", tag));
                    case 127:
                        if ("layout/item_list_tag_notification_0".equals(tag)) {
                            return new ItemListTagNotificationBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_tag_notification is invalid. Received: ", tag));
                    case 128:
                        if ("layout/item_list_upvoter_0".equals(tag)) {
                            return new ItemListUpvoterBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_upvoter is invalid. Received: ", tag));
                    case 129:
                        if ("layout/item_list_user_0".equals(tag)) {
                            return new ItemListUserBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_user is invalid. Received: ", tag));
                    case 130:
                        if ("layout/item_list_user_with_follow_0".equals(tag)) {
                            return new ItemListUserWithFollowBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_list_user_with_follow is invalid. Received: ", tag));
                    case 131:
                        if ("layout/item_personal_data_0".equals(tag)) {
                            return new ItemPersonalDataBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_personal_data is invalid. Received: ", tag));
                    case 132:
                        if ("layout/item_tag_remove_0".equals(tag)) {
                            return new ItemTagRemoveBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for item_tag_remove is invalid. Received: ", tag));
                    // Index 133 is key 2131558629, reached after the gap that follows 2131558623.
                    case 133:
                        if ("layout/layout_empty_0".equals(tag)) {
                            return new LayoutEmptyBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_empty is invalid. Received: ", tag));
                    case 134:
                        if ("layout/layout_feed_adult_0".equals(tag)) {
                            return new LayoutFeedAdultBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_feed_adult is invalid. Received: ", tag));
                    case 135: {
                        if (!"layout/layout_link_alert_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_link_alert is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = LayoutLinkAlertBinding.sViewsWithIds;
                        // The count 4 covers entries 0 to 3. Entry 0 is the ConstraintLayout root,
                        // passed in as container.
                        Object[] boundViews = ViewDataBinding.l(view, 4, null, LayoutLinkAlertBinding.sViewsWithIds);
                        ExpandableTextView messageText = (ExpandableTextView) boundViews[1];
                        ImageView iconImage = (ImageView) boundViews[2];
                        ImageView closeImage = (ImageView) boundViews[3];
                        ConstraintLayout container = (ConstraintLayout) boundViews[0];
                        LayoutLinkAlertBinding binding = new LayoutLinkAlertBinding(null, view, messageText, iconImage, closeImage, container);
                        binding.mDirtyFlags = -1L;
                        // Tags are cleared on messageText, iconImage and container through fields.
                        // closeImage's tag is not cleared here.
                        binding.messageText.setTag(null);
                        binding.iconImage.setTag(null);
                        binding.container.setTag(null);
                        view.setTag(2131362247, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 136:
                        if ("layout/layout_link_details_0".equals(tag)) {
                            return new LayoutLinkDetailsBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_link_details is invalid. Received: ", tag));
                    case 137: {
                        if (!"layout/layout_main_toolbar_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_main_toolbar is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = LayoutMainToolbarBinding.sViewsWithIds;
                        // Here entry 0, the root, is the MaterialToolbar itself, passed as
                        // toolbar. It is the only view whose tag is cleared.
                        Object[] boundViews = ViewDataBinding.l(view, 4, null, LayoutMainToolbarBinding.sViewsWithIds);
                        AppCompatImageView logoImage = (AppCompatImageView) boundViews[1];
                        TextView subtitleText = (TextView) boundViews[3];
                        TextView titleText = (TextView) boundViews[2];
                        MaterialToolbar toolbar = (MaterialToolbar) boundViews[0];
                        LayoutMainToolbarBinding binding = new LayoutMainToolbarBinding(null, view, logoImage, subtitleText, titleText, toolbar);
                        binding.mDirtyFlags = -1L;
                        binding.toolbar.setTag(null);
                        view.setTag(2131362247, binding);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 138:
                        if ("layout/layout_profile_description_0".equals(tag)) {
                            return new LayoutProfileDescriptionBinding(view);
                        }
                        throw new IllegalArgumentException(HashCombiner.concat("The tag for layout_profile_description is invalid. Received: ", tag));
                    case 139: {
                        if (!"layout/popup_spoiler_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for popup_spoiler is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = PopupSpoilerBinding.sViewsWithIds;
                        // Entry 0 is a CardView root cleared by a cast, and entry 1 is the spoiler
                        // text handed to the constructor.
                        Object[] boundViews = ViewDataBinding.l(view, 2, null, PopupSpoilerBinding.sViewsWithIds);
                        TextView spoilerText = (TextView) boundViews[1];
                        PopupSpoilerBinding binding = new PopupSpoilerBinding(null, view, spoilerText);
                        binding.mDirtyFlags = -1L;
                        ((CardView) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 140: {
                        if (!"layout/popup_tooltip_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for popup_tooltip is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = PopupTooltipBinding.sViewsWithIds;
                        // The count 9 covers entries 0 to 8. Only the three texts reach the
                        // constructor, as secondText, firstText, thirdText, which are entries 5, 3
                        // and 7.
                        Object[] boundViews = ViewDataBinding.l(view, 9, null, PopupTooltipBinding.sViewsWithIds);
                        ImageView secondIcon = (ImageView) boundViews[4];
                        ImageView firstIcon = (ImageView) boundViews[2];
                        ImageView thirdIcon = (ImageView) boundViews[6];
                        ImageView closeImage = (ImageView) boundViews[8];
                        ConstraintLayout contentLayout = (ConstraintLayout) boundViews[1];
                        TextView secondText = (TextView) boundViews[5];
                        TextView firstText = (TextView) boundViews[3];
                        TextView thirdText = (TextView) boundViews[7];
                        PopupTooltipBinding binding = new PopupTooltipBinding(null, view, secondText, firstText, thirdText);
                        binding.mDirtyFlags = -1L;
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 141: {
                        if (!"layout/view_check_box_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for view_check_box is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = ViewCheckBoxBinding.sViewsWithIds;
                        // The count 4 covers entries 0 to 3. The constructor takes the check box
                        // (entry 2), then the title (1) and the description (3).
                        Object[] boundViews = ViewDataBinding.l(view, 4, null, ViewCheckBoxBinding.sViewsWithIds);
                        CheckBox checkBox = (CheckBox) boundViews[2];
                        TextView titleText = (TextView) boundViews[1];
                        TextView descriptionText = (TextView) boundViews[3];
                        ViewCheckBoxBinding binding = new ViewCheckBoxBinding(null, view, checkBox, titleText, descriptionText);
                        binding.mDirtyFlags = -1L;
                        binding.titleText.setTag(null);
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 142: {
                        if (!"layout/view_comment_editor_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for view_comment_editor is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = ViewCommentEditorBinding.sViewsWithIds;
                        // The count 31 covers entries 0 to 30, the largest array in this mapper.
                        Object[] boundViews = ViewDataBinding.l(view, 31, null, ViewCommentEditorBinding.sViewsWithIds);
                        ImageView imageView8 = (ImageView) boundViews[8];
                        ImageView imageView9 = (ImageView) boundViews[9];
                        ImageView imageView10 = (ImageView) boundViews[10];
                        ImageView imageView12 = (ImageView) boundViews[12];
                        CheckedTextView checkedText13 = (CheckedTextView) boundViews[13];
                        ImageView imageView6 = (ImageView) boundViews[6];
                        TextView textView7 = (TextView) boundViews[7];
                        FrameLayout frameLayout5 = (FrameLayout) boundViews[5];
                        RecyclerView recycler26 = (RecyclerView) boundViews[26];
                        ImageView imageView15 = (ImageView) boundViews[15];
                        MultiAutoCompleteTextView contentInput = (MultiAutoCompleteTextView) boundViews[3];
                        Barrier barrier = (Barrier) boundViews[24];
                        ImageView imageView1 = (ImageView) boundViews[1];
                        ImageView imageView16 = (ImageView) boundViews[16];
                        ImageView imageView11 = (ImageView) boundViews[11];
                        ImageView imageView20 = (ImageView) boundViews[20];
                        LinearLayout linearLayout14 = (LinearLayout) boundViews[14];
                        ImageView imageView17 = (ImageView) boundViews[17];
                        ImageView imageView19 = (ImageView) boundViews[19];
                        ImageView imageView18 = (ImageView) boundViews[18];
                        ImageView imageView21 = (ImageView) boundViews[21];
                        TextView textView2 = (TextView) boundViews[2];
                        RecyclerView recycler25 = (RecyclerView) boundViews[25];
                        Group group = (Group) boundViews[23];
                        LinearLayout linearLayout4 = (LinearLayout) boundViews[4];
                        MaterialButton button30 = (MaterialButton) boundViews[30];
                        ImageView imageView28 = (ImageView) boundViews[28];
                        TextView textView29 = (TextView) boundViews[29];
                        MaterialButton button22 = (MaterialButton) boundViews[22];
                        ConstraintLayout constraintLayout27 = (ConstraintLayout) boundViews[27];
                        // Twenty-seven views go in, in an order that follows neither entry number
                        // nor type. Entries 0, 1, 23 and 24 are not arguments. Any change here
                        // must match the constructor's parameter list position by position.
                        ViewCommentEditorBinding binding = new ViewCommentEditorBinding(null, view, imageView8, imageView9, imageView10, imageView12, checkedText13, imageView6, textView7, frameLayout5,
                                recycler26, imageView15, contentInput, imageView16, imageView11, imageView20, linearLayout14, imageView17, imageView19, imageView18,
                                imageView21, textView2, recycler25, linearLayout4, button30, imageView28, textView29, button22, constraintLayout27);
                        binding.mDirtyFlags = -1L;
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 143: {
                        if (!"layout/view_country_phone_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for view_country_phone is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = ViewCountryPhoneBinding.sViewsWithIds;
                        // The count 6 covers entries 0 to 5. Entry 0 is the root, and the other
                        // five are all passed to the constructor.
                        Object[] boundViews = ViewDataBinding.l(view, 6, null, ViewCountryPhoneBinding.sViewsWithIds);
                        TextView errorText = (TextView) boundViews[5];
                        TextInputEditText phoneEditText = (TextInputEditText) boundViews[4];
                        TextInputLayout phoneLayout = (TextInputLayout) boundViews[3];
                        TextInputEditText countryEditText = (TextInputEditText) boundViews[2];
                        TextInputLayout countryLayout = (TextInputLayout) boundViews[1];
                        ViewCountryPhoneBinding binding = new ViewCountryPhoneBinding(null, view, errorText, phoneEditText, phoneLayout, countryEditText, countryLayout);
                        binding.mDirtyFlags = -1L;
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        // Only phoneLayout, countryEditText and countryLayout have their tags
                        // cleared through fields. errorText and phoneEditText are left as they
                        // are.
                        binding.phoneLayout.setTag(null);
                        binding.countryEditText.setTag(null);
                        binding.countryLayout.setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 144: {
                        if (!"layout/view_gender_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for view_gender is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = ViewGenderBinding.sViewsWithIds;
                        // The count 8 covers entries 0 to 7. Option buttons sit at entries 1 to 3,
                        // the title at 4 and dividers at 5 to 7.
                        Object[] boundViews = ViewDataBinding.l(view, 8, null, ViewGenderBinding.sViewsWithIds);
                        TextView titleText = (TextView) boundViews[4];
                        View firstDivider = (View) boundViews[5];
                        MaterialButton firstOptionButton = (MaterialButton) boundViews[1];
                        View secondDivider = (View) boundViews[6];
                        MaterialButton secondOptionButton = (MaterialButton) boundViews[2];
                        View thirdDivider = (View) boundViews[7];
                        MaterialButton thirdOptionButton = (MaterialButton) boundViews[3];
                        // The constructor interleaves each divider with its button: entry 5 with
                        // 1, entry 6 with 2, entry 7 with 3.
                        ViewGenderBinding binding = new ViewGenderBinding(null, view, titleText, firstDivider, firstOptionButton, secondDivider, secondOptionButton, thirdDivider, thirdOptionButton);
                        binding.mDirtyFlags = -1L;
                        binding.titleText.setTag(null);
                        binding.firstOptionButton.setTag(null);
                        binding.secondOptionButton.setTag(null);
                        binding.thirdOptionButton.setTag(null);
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    case 145: {
                        if (!"layout/view_strength_password_0".equals(tag)) {
                            throw new IllegalArgumentException(HashCombiner.concat("The tag for view_strength_password is invalid. Received: ", tag));
                        }
                        Object viewsWithIds = ViewStrengthPasswordBinding.sViewsWithIds;
                        // This is the last index, 145. Entries 1 to 4 are plain View bars and
                        // entry 5 the strength text.
                        Object[] boundViews = ViewDataBinding.l(view, 6, null, ViewStrengthPasswordBinding.sViewsWithIds);
                        TextView strengthText = (TextView) boundViews[5];
                        View firstBar = (View) boundViews[1];
                        View secondBar = (View) boundViews[2];
                        View thirdBar = (View) boundViews[3];
                        View fourthBar = (View) boundViews[4];
                        ViewStrengthPasswordBinding binding = new ViewStrengthPasswordBinding(null, view, strengthText, firstBar, secondBar, thirdBar, fourthBar);
                        binding.mDirtyFlags = -1L;
                        ((ConstraintLayout) boundViews[0]).setTag(null);
                        binding.setRootTag(view);
                        binding.invalidateAll();
                        return binding;
                    }
                    // Section 2 holds indices 101 to 145 here, and each has a case, so this
                    // default is not reached from b's section check.
                    default:
                        return null;
                }
            }
        }
        // Reached when the index is 0, meaning the resource id is not in layoutIds. With indices
        // capped at 145, section never exceeds 2.
        return null;
    }

    /**
     * Array form of the lookup. Only views[0] and the layout id are ever inspected.
     */
    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        // An empty array yields null before the table is consulted.
        if (views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // Returns null for an unmapped id or for a first view that has a tag.
        if (localizedLayoutId <= 0 || views[0].getTag() != null) {
            return null;
        }
        // The only way past the checks is a mapped layout whose first view has no tag, and that
        // path throws. No branch here builds a binding.
        throw new RuntimeException("view must have a tag");
    }
}
