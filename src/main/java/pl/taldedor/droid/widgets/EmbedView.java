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

import app.shared.core.helpers.Toasts;
import app.shared.core.helpers.images.ImageUrls;
import app.shared.core.net.UrlUtils;

import c.b.a.e_2;
import c.b.a.k_2;
import c.b.a.l_2;
import c.b.a.s.f_2;

import com.bumptech.glide.load.MultiTransformation;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.PhotoViewActivity;
import pl.taldedor.droid.activities.WebViewActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Embed;
import pl.taldedor.droid.tools.ViewUtils;

public class EmbedView extends LinearLayout {

	private View rootView;
	private TextView fileNameView;
	private TextView fileSizeView;
	private ImageView imageView;
	private ImageView iconView;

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

	/**
	 * A null embed hides the whole view. Otherwise every field and listener is set again on each
	 * call.
	 */
	private void render() {
		if (embed == null) {
			ViewUtils.hide(rootView);
		} else {
			ViewUtils.show(rootView);

			fileSizeView.setText(embed.size);
			fileNameView.setText(embed.source);

            l_2 requestManager = e_2.t(getContext());
            requestManager.m(imageView);

            final k_2<Drawable> imageRequest = requestManager
					.t(ImageUrls.withSize(embed.preview, "w400"));

            // The preview is blurred only when the embed is 18+, adult content is off in settings,
            // and the user has not revealed it yet.
            if (embed.isPlus18() && !TaldedorApplication.getCache().isAdultAllowed() && !embed.isOpen()) {
				MultiTransformation multi =
						new MultiTransformation<>(
						        new f.a.a.a.c.b_2(35.0F),
                                new f.a.a.a.b_2(75)
                        );
				new f_2();
				imageRequest.b(f_2.t0(multi));
				// A long press reveals the image only for logged-in users. It marks the embed open
				// so later renders skip the blur.
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						if (TaldedorApplication.getSession().isLoggedIn()) {
							requestManager
									.t(ImageUrls.withSize(embed.preview, "w400"))
									.b(new f_2().g())
                                    .E0(imageView);
							embed.setOpen(true);
						} else {
							Toasts.showToast(getContext(), R.string.must_be_logged_in_to_view_this_content);
						}

						return true;
					}
				});
			}
            imageRequest.E0(imageView);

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
				// 18+ images need a logged-in user, whatever the adult-content setting is.
				if (embed.isPlus18() && !TaldedorApplication.getSession().isLoggedIn()) {
					Toasts.showToast(getContext(), R.string.must_be_logged_in_to_view_this_content);
                } else {
					if (TaldedorApplication.getCache().isExternalViewer()) {
						// Animated embeds swap every ".jpg" in the URL for ".gif", so "a.jpg"
						// becomes "a.gif".
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                embed.animated
                                        ? embed.url.replace(".jpg", ".gif")
                                        : embed.url
                        ));
						getContext().startActivity(intent);
                    } else {
						PhotoViewActivity.open(getContext(), embed.animated
								? embed.url.replace(".jpg", ".gif")
								: embed.url,
								imageView
                        );
					}
				}
            } else {
                // Direct links, or a preference for the browser, open externally. All other links
                // open in the in-app web view.
                if (UrlUtils.isDirectLink(embed.url) || TaldedorApplication.getCache().shouldOpenInBrowser()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(embed.url));
					getContext().startActivity(intent);
                } else {
					WebViewActivity.open(getContext(), embed.url);
				}
			}
		}
	}

	public void setEmbed(final Embed embed) {
		this.embed = embed;
		render();
	}
}
