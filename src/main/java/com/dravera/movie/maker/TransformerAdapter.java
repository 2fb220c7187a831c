/*
 * Lists each value of the slider library's SliderLayout.Transformer enum as a row with a preview
 * image and the value's name in black text. The row count and labels come from the enum. The
 * images come from DrawableIds.animationIds at the same index, so the enum's declaration order
 * must line up with that array.
 */
package com.dravera.movie.maker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

public final class TransformerAdapter extends BaseAdapter
{
	private Context context;

	LayoutInflater inflater;
	ImageView animationImage;
	TextView animationLabel;

	public TransformerAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public final int getCount()
	{
        // values() builds a new array on each call; only its length is used here.
        return SliderLayout.Transformer.values().length;
    }

	@Override
    public final Object getItem(int position)
	{
		// Returns the constant's toString, which getView casts back to String for the label.
		return SliderLayout.Transformer.values()[position].toString();
    }

	@Override
    public final long getItemId(int position)
	{
        return position;
    }

	@Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
    	View rowView;
    	if ( convertView == null )
    	{
    		rowView = inflater.inflate(R.layout.item, null);
    	}
    	else
    	{
    		rowView = convertView;
    	}

        animationImage = (ImageView) rowView.findViewById(R.id.animImage);
        // Indexes animationIds by position, so a position of 16 or more throws
        // ArrayIndexOutOfBoundsException.
        animationImage.setBackgroundResource(DrawableIds.animationIds[position]);

        animationLabel = (TextView) rowView.findViewById(R.id.animText);
    	String displayText = (String) getItem(position);
        animationLabel.setText( displayText );
        animationLabel.setTextColor(Color.BLACK);

    	return rowView;
    }
}
