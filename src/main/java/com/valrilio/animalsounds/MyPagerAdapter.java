/*
 * Supplies a ViewPager with one page per animal. Each page is inflated from a layout and filled
 * with the picture and the name found at the same index of two parallel arrays. The page is then
 * attached to the pager and returned as its own key. The pager later hands that same view back for
 * removal, and no page state is saved.
 */
package com.valrilio.animalsounds;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

public class MyPagerAdapter extends PagerAdapter {

	/**
	 * Picture for each page, indexed by pager position. Its length sets the page count (59
	 * entries), and its order must match labels entry for entry.
	 */
	private int[] images = new int[] { R.drawable.alligator, R.drawable.bear,
			R.drawable.bison, R.drawable.camel, R.drawable.cat,
			R.drawable.cheetah, R.drawable.chimpanzee, R.drawable.deer,
			R.drawable.dinosaur, R.drawable.dog, R.drawable.dolphin,
			R.drawable.donkey, R.drawable.elephant, R.drawable.fox,
			R.drawable.frog, R.drawable.goat, R.drawable.gorilla,
			R.drawable.hippo, R.drawable.horse, R.drawable.lamb,
			R.drawable.leopard, R.drawable.lion, R.drawable.monkey,
			R.drawable.mouse, R.drawable.panda, R.drawable.pig,
			R.drawable.polarbear, R.drawable.puppy, R.drawable.rabbit,
			R.drawable.rattlesnake, R.drawable.rhinoceros, R.drawable.sealion,
			R.drawable.sheep, R.drawable.snake, R.drawable.squirrel,
			R.drawable.tiger, R.drawable.whale, R.drawable.wolf,
			R.drawable.zeebra, R.drawable.bat, R.drawable.bee, 
			R.drawable.chicken, R.drawable.crow, R.drawable.duck,
			R.drawable.eagle, R.drawable.flamingo, R.drawable.goose,
			R.drawable.kingfisher, R.drawable.nightingale, R.drawable.owl,
			R.drawable.parrot, R.drawable.peacock, R.drawable.pegion,
			R.drawable.rooster, R.drawable.segull, R.drawable.sparrow,
			R.drawable.swan, R.drawable.turkey, R.drawable.woodpecker };

	/**
	 * Names shown under each picture, in the same order as images. There must be at least as many
	 * entries as images, or the last pages throw ArrayIndexOutOfBoundsException in
	 * instantiateItem.
	 */
	private String[] labels = new String[] {
			"Alligator", "Bear", "Bison", "Camel", "Cat", "Cheetah",
			"Chimpanzee", "Deer", "Dinosaur", "Dog", "Dolphin", "Donkey",
			"Elephant", "Fox", "Frog", "Goat", "Gorilla", "Hippo", "Horse",
			"Lamb", "Leopard", "Lion", "Monkey", "Mouse", "Panda", "Pig",
			"Polarbear", "Puppy", "Rabbit", "Rattlesnake", "Rhinoceros",
			"Sea lion", "Sheep", "Snake", "Squirrel", "Tiger", "Whale",
			"Wolf", "Zeebra", "Bat", "Bee", "Chicken", "Crow", "Duck",
			"Eagle", "Flamingo", "Goose", "King Fisher", "Nightingale",
			"Owl", "Parrot", "Peacock", "Pigeon", "Rooster", "Seagull",
			"Sparrow", "Swan", "Turkey", "Wood Pecker" };
	private TableLayout tl = null;
	private Activity mContext;

	public MyPagerAdapter(Activity con) {
		this.mContext = con;
	}

	@Override
	public int getCount() {
		// Counts pages from images only, so labels is never checked against it.
		return images.length;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Gets the inflater from the pager's own context rather than the stored activity.
		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent, so the view is detached until it is added to the pager below.
		View view = inflater.inflate(R.layout.pager_phonics, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.animal);
		imageView.setImageResource(images[position]);

		TextView labelView = (TextView) view.findViewById(R.id.text_lbl);
		labelView.setText(labels[position]);

		((ViewPager) collection).addView(view, 0);

		// The page view itself is the key the pager keeps for this position; isViewFromObject
		// depends on that.
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the inflated view as the key.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager gets no adapter state to restore.
		return null;
	}

	public TableLayout getTableLayout() {
		return tl;
	}
}
