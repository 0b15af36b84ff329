// Stand-in for com.nightonke:boommenu (not served here in a form this stack runs): the option types
// that the app passes to BoomMenuButton.init / setClickEffectType.
package com.nightonke.boommenu;

public class Types {
    public enum ButtonType { CIRCLE }

    public enum BoomType { LINE }

    public enum PlaceType { CIRCLE_7_3 }

    public enum ClickEffectType { NORMAL, RIPPLE }
}
