package coreplugin

/** The plugin every component starts with. */
class CorePlugin
