// Stand-in for the colour picker library's ColorPickerView: only its wheel type is used here.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE { FLOWER }
}
