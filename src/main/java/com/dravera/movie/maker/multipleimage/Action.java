/*
 * Subclasses Application without adding any members, so it behaves as a plain Application.
 */
package com.dravera.movie.maker.multipleimage;

import android.app.Application;

public class Action extends Application{
    
}
