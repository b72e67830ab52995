/*
 * Displays one attached media item, with its preview, file name and size and a gif or video badge,
 * and opens it on tap. setEmbed stores the item and calls render, which hides the view for null
 * and otherwise loads the preview with Glide at size w400. Items marked 18+ are pixelated and
 * blurred unless adult content is enabled in the cache or the item was already opened, and a long
 * press by a logged-in user reloads them unfiltered. openEmbed chooses the photo viewer, an
 * external app or the in-app web view from the item type and the user settings.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.core.common.utils.UserMessages;
import lib.app.core.utils.images.ImageUrls;
import app.shared.core.net.UrlUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.MultiTransformation;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.PhotoViewActivity;
import pl.taldedor.droid.activities.WebViewActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Embed;
import util.ViewUtils;

public class EmbedView extends LinearLayout {

	private View rootView;
	private TextView fileNameView;
	private TextView fileSizeView;
	private ImageView imageView;
	private ImageView iconView;

	/**
	 * Kept so that openEmbed and the long-press handler act on the item last passed to setEmbed.
	 */
	private Embed embed;

	public EmbedView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		inflateLayout();
	}

	private void readAttributes(final Context context, final AttributeSet attrs) {
	}

	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.icon);
		imageView = (ImageView) findViewById(R.id.image);
		fileNameView = (TextView) findViewById(R.id.fileName);
		fileSizeView = (TextView) findViewById(R.id.fileSize);
	}

	private void inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.widget_embedview, this, true);

		bindViews();
	}

	private void render() {
		if (embed == null) {
			ViewUtils.hide(rootView);
		} else {
			ViewUtils.show(rootView);

			fileSizeView.setText(embed.size);
			fileNameView.setText(embed.source);

            RequestManager requestManager = Glide.with(getContext());
            // Cancels any earlier load into the image view, so a previous item's preview can't
            // appear over this one.
            requestManager.clear(imageView);

            final RequestBuilder<Drawable> imageRequest = requestManager
					.load(ImageUrls.withSize(embed.preview, "w400"));

            // Filtering needs all three conditions: the 18+ flag, adult content turned off and the
            // item not yet opened.
            if (embed.isPlus18() && !TaldedorApplication.getCache().isAdultContentEnabled() && !embed.isOpen()) {
				MultiTransformation multi =
						new MultiTransformation<>(
						        new jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation(35.0F),
                                new jp.wasabeef.glide.transformations.BlurTransformation(75)
                        );
				new RequestOptions();
				// Pixelation and then blur are applied together as one bitmap transformation.
				imageRequest.apply(RequestOptions.bitmapTransform(multi));
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						// Reloading with dontTransform drops the filters, and setOpen(true) makes
						// later renders of this item skip them.
						if (TaldedorApplication.getSession().isLoggedIn()) {
							requestManager
									.load(ImageUrls.withSize(embed.preview, "w400"))
									.apply(new RequestOptions().dontTransform())
                                    .into(imageView);
							embed.setOpen(true);
						} else {
							UserMessages.showMessage(getContext(), R.string.must_be_logged_in_to_view_this_content);
						}

						return true;
					}
				});
			}
            // Started only after the filter options are applied, so 18+ items load filtered from
            // the start.
            imageRequest.into(imageView);

			// Gif is checked first, so it takes the badge when both checks would pass.
			if (embed.isGif()) {
				ViewUtils.show(iconView);
				iconView.setImageResource(R.drawable.players_gif);

            } else if (embed.isVideo()) {
				ViewUtils.show(iconView);
				iconView.setImageResource(R.drawable.players_movie);

            } else {
				ViewUtils.hide(iconView);
			}

			imageView.setOnClickListener(v -> openEmbed());
		}
	}

	protected void openEmbed() {
		if (embed != null) {
            if (embed.isImage()) {
				// Logged-out users can't open 18+ images, even with adult content enabled.
				if (embed.isPlus18() && !TaldedorApplication.getSession().isLoggedIn()) {
					UserMessages.showMessage(getContext(), R.string.must_be_logged_in_to_view_this_content);
                } else {
					if (TaldedorApplication.getCache().isExternalViewer()) {
						// For animated items every ".jpg" in the URL is replaced with ".gif", so
						// ".../a.jpg" becomes ".../a.gif"; a URL without ".jpg" stays as it is.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                embed.animated
                                        ? embed.url.replace(".jpg", ".gif")
                                        : embed.url
                        ));
						getContext().startActivity(intent);
                    } else {
						PhotoViewActivity.start(getContext(), embed.animated
								? embed.url.replace(".jpg", ".gif")
								: embed.url,
								imageView
                        );
					}
				}
            } else {
                // Direct links and the open-in-browser setting both hand the URL to an external
                // app; otherwise the in-app web view opens it.
                if (UrlUtils.isDirectLink(embed.url) || TaldedorApplication.getCache().shouldOpenInBrowser()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(embed.url));
					getContext().startActivity(intent);
                } else {
					WebViewActivity.start(getContext(), embed.url);
				}
			}
		}
	}

	public void setEmbed(final Embed embed) {
		this.embed = embed;
		render();
	}
}
