package zw.zw.utils.okhttp3;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it in this
 * package, and picks up the OkHttp integration library's module so that images load through
 * OkHttp.
 */
@GlideModule
public final class ZwGlideModule extends AppGlideModule {
}
