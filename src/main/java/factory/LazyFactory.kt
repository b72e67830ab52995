package factory

import builder.ComponentBuilder

/** The components the app builds at start. */
object LazyFactory {
    var diglaWebsiteBuilder: ComponentBuilder.Component? = null
    var diglaBuilder: ComponentBuilder.Component? = null
}
