/*
 * Defines four sides plus fixed lists of subsets of them.
 */
package app.card.ui;

import java.util.Arrays;
import java.util.List;

public enum Side {
    Left,Right, Top,Bottom;

     /**
      * Arrays.asList lists are fixed-size, so add or remove throws. ALL_SIDES keeps declaration
      * order Left, Right, Top, Bottom.
      */
     public static final List<Side> ALL_SIDES = Arrays.asList(Side.values());
     public static final List<Side> SIDES_WITHOUT_BOTTOM = Arrays.asList(new Side[]{Top,Left,Right});
     public static final List<Side> HORIZONTAL_SIDES = Arrays.asList(new Side[]{Left,Right});
     public static final List<Side> VERTICAL_SIDES = Arrays.asList(new Side[]{Top,Bottom});
}
