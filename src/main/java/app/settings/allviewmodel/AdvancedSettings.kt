package app.settings.allviewmodel

/** Advanced settings of the settings screen; [Item] is one entry waiting in the view model. */
class AdvancedSettings {
    class Item
}
