/*
 * Turns a view intent carrying a site URI into a launch of the matching in-app screen, then
 * finishes itself. The intent is handled once, on whichever of start, resume or pause comes first.
 * The URI path's first segment selects links, entries, profiles, private messages or tags, and
 * anything else opens in a web view. A "comment-N" fragment in the URI becomes a comment id for
 * link and entry details.
 */
package pl.taldedor.droid.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import lib.core.common.utils.UserMessages;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.links.activity.LinkDetailsActivity;
import pl.taldedor.droid.app.links.activity.LinksActivity;
import pl.taldedor.droid.app.microblog.activity.EntryDetailsActivity;

public class DeeplinkingActivity extends BaseActivity {
    /**
     * Guards against handling the intent more than once, since three lifecycle hooks each call
     * handleIntent.
     */
    private boolean handled = false;

    private void handleIntent() {
        if (!handled) {
            handled = true;
            Intent intent = getIntent();
            String action = intent.getAction();
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW) || !TextUtils.isEmpty(data)) {
                handleUri(data);
            }
            // Finishes whether or not a URI was routed, so this activity never stays on screen.
            finish();
        }
    }

    public static void start(Context context, String uri) {
        Intent intent = new Intent(context, DeeplinkingActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    @Override
    protected void onResumeHook() {
        handleIntent();
    }

    @Override
    protected void onStartHook() {
        handleIntent();
    }

    @Override
    protected void onPauseHook() {
        handleIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the number after "comment-", or 0 when there is no comment. For example,
     * "comment-4521)," becomes "4521),", then 4521 once ")", "]", "?" and "," are stripped.
     * "comment-abc" fails to parse and also gives 0.
     */
    protected int parseCommentId(final String fragment) {
        if (!TextUtils.isEmpty(fragment) && fragment.startsWith("comment-")) {
            try {
                // Offset 8 is the length of "comment-".
                return Integer.parseInt(fragment.substring(8).replace(")", "").replace("]", "").replace("?", "").replace(",", ""));
            } catch (NumberFormatException irrelevant) {
                return 0;
            }
        }
        return 0;
    }

    protected void handleUri(String data) {

        Uri uri = Uri.parse(data);
        List<String> segments = uri.getPathSegments();

        // 0 stands for no comment, which is why the branches below test idComment > 0.
        int idComment = parseCommentId(uri.getFragment());

        if (segments.size() > 0) {
            // A path such as /link/123 gives segments ["link", "123"]; with no comment fragment
            // this reaches startById(123).
            if ("link".equals(segments.get(0))) {
                // A bare /link path has one segment, so it shows the link list.
                if (segments.size() < 2) {
                    LinksActivity.start(this);
                } else if ("ramka".equals(segments.get(1))) {
                    LinkDetailsActivity.startById(this, Integer.parseInt(segments.get(2)));
                } else if (idComment > 0) {
                    // comment
                    try {
                        // With a comment fragment, for example /link/123#comment-7, this opens
                        // link 123 scrolled to comment 7. A non-numeric id falls back to the list.
                        LinkDetailsActivity.startByIdWithComment(this, Integer.parseInt(segments.get(1)), idComment);
                    } catch (NumberFormatException irrelevant) {
                        UserMessages.showMessage(this, R.string.unsupported_link_type);
                        LinksActivity.start(this);
                    }
                } else {
                    if ("partnerredirect".equals(segments.get(1))) {
                        // Partner redirect paths are not app content, so the full original URI
                        // opens in the web view.
                        WebViewActivity.start(this, data);
                    } else {
                        // This branch tolerates a non-numeric id. It falls back to the link
                        // list and shows a message.
                        try {
                            LinkDetailsActivity.startById(this, Integer.parseInt(segments.get(1)));
                        } catch (NumberFormatException irrelevant) {
                            UserMessages.showMessage(this, R.string.unsupported_link_type);
                            LinksActivity.start(this);
                        }
                    }
                }
            } else if ("entry".equals(segments.get(0)) || "wpis".equals(segments.get(0))) {
                if (segments.size() > 1) {
                    int entryId;
                    try {
                        entryId = Integer.parseInt(segments.get(1).replace(")", "").replace(".", ""));
                    } catch (NumberFormatException irrelevant) {
                        UserMessages.showMessage(this, R.string.unsupported_link_type);
                        LinksActivity.start(this);
                        // Returns early because entryId has no value when parsing fails.
                        return;
                    }
                    if (idComment > 0) {
                        // comment
                        EntryDetailsActivity.startWithEntryAndComment(this, entryId, idComment);
                    } else {
                        EntryDetailsActivity.startWithEntryId(this, entryId);
                    }
                } else {
                    LinksActivity.start(this);
                }
            } else if ("profile".equals(segments.get(0)) || "ludzie".equals(segments.get(0))) {
                if (segments.size() > 1) {
                    ProfileActivity.start(this, segments.get(1));
                } else {
                    LinksActivity.start(this);
                }
            } else if ("pm".equals(segments.get(0)) || "wiadomosc-prywatna".equals(segments.get(0))) {
                // Needs three segments because the login is the third, for example
                // /pm/conversation/anna gives "anna".
                if (segments.size() > 2) {
                    ConversationActivity.startConversation(this, segments.get(2));
                } else {
                    LinksActivity.start(this);
                }
            } else if ("tag".equals(segments.get(0))) {
                if (segments.size() > 1) {
                    TagActivity.start(this, segments.get(1));
                } else {
                    LinksActivity.start(this);
                }
            } else {
                // Any other first segment is not handled natively, so the URI opens in the web
                // view.
                WebViewActivity.start(this, data);
            }
        } else {
            // An empty path, such as the site root, opens the link list.
            LinksActivity.start(this);
        }
    }
}
