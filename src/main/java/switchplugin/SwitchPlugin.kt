package switchplugin

/** A plugin that switches one option on: 0 in every component, 1 in the website one. */
class SwitchPlugin(val option: Int)
