/*
 * Holds three fixed int tables that the adapters pass to setImageResource or
 * setBackgroundResource, indexed by list position. backgroundIds and previewIds have ten entries
 * each and animationIds has sixteen. ImageAdapter reads previewIds and TransformerAdapter reads
 * animationIds.
 */
package com.dravera.movie.maker;

public final class DrawableIds {

    /**
     * The arrays are public and not final, so any code can swap or edit them; ImageAdapter keeps
     * the reference it reads when it is built.
     */
    public static int[] backgroundIds = new int[]{2130837617, 2130837618,
        2130837619, 2130837620, 2130837585, 2130837586,
        2130837587, 2130837588, 2130837589,
        2130837581 
    };

    public static int[] previewIds = new int[]{2130837580, 2130837582, 2130837583,
                                               2130837584, 2130837626, 2130837627,
                                               2130837628, 2130837629, 2130837630,
                                               2130837625};
    public static int[] animationIds = new int[]{2130837566, 2130837563, 
                                                 2130837564, 2130837565, 
                                                 2130837567, 2130837568, 
                                                 2130837569, 2130837570,
                                                 2130837571, 2130837572,
                                                 2130837573, 2130837574,
                                                 2130837575, 2130837576, 2130837577,
                                                 2130837578, };

}
