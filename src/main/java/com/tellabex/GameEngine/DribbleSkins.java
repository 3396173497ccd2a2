/*
 * Catalog of player skins. Each integer constant is an index shared by four parallel arrays, which
 * give that skin's normal, gray and intro sprites and its display name.
 */
package com.tellabex.GameEngine;

import com.tellabex.Assets.AssetLoader;
import com.fenrelor.GameEngine.Sprite;

public class DribbleSkins {
	/**
	 * Indices 0 to 13. Every array below has one entry per index, in this order; e.g. SNOWMAN (9)
	 * selects names[9], "Snowman", and passiveSprites[9]. Adding a skin means adding an entry at
	 * the same position in all four arrays.
	 */
	public static final int NORMAL = 0;
	public static final int BASEBALL = 1;
	public static final int BASKETBALL = 2;
	public static final int BOWLINGBALL = 3;
	public static final int DRIBBLEBOT = 4;
	public static final int EYEBALL = 5;
	public static final int GLOBE = 6;
	public static final int SUNGLASSES = 7;
	public static final int SMILEY = 8;
	public static final int SNOWMAN = 9;
	public static final int TENNISBALL = 10;
	public static final int WATERMELON = 11;
	public static final int GOLD = 12;
	public static final int OMNI = 13;

	
	/**
	 * These arrays copy the AssetLoader sprite references when this class is first initialized, so
	 * sprites assigned afterwards are not seen. The class should therefore first be used after the
	 * sprites are loaded.
	 */
	public static final Sprite[] passiveSprites = {
		AssetLoader.spriteDribble,
		AssetLoader.spriteDribbleBaseball,
		AssetLoader.spriteDribbleBasketball,
		AssetLoader.spriteDribbleBowlingball,
		AssetLoader.spriteDribbleBot,	
		AssetLoader.spriteDribbleEyeball,	
		AssetLoader.spriteDribbleGlobe,	
		AssetLoader.spriteDribbleSunglasses,	
		AssetLoader.spriteDribbleSmiley,	
		AssetLoader.spriteDribbleSnowman,	
		AssetLoader.spriteDribbleTennisball,	
		AssetLoader.spriteDribbleWatermelon,
		AssetLoader.spriteDribbleGold,
		AssetLoader.spriteDribbleOmni};
	
	/**
	 * Gray variants, in the same index order.
	 */
	public static final Sprite[] graySprites = {AssetLoader.spriteDribbleGray,
			AssetLoader.spriteDribbleBaseballGray,
			AssetLoader.spriteDribbleBasketballGray,
			AssetLoader.spriteDribbleBowlingballGray,
			AssetLoader.spriteDribbleBotGray,	
			AssetLoader.spriteDribbleEyeballGray,
			AssetLoader.spriteDribbleGlobeGray,	
			AssetLoader.spriteDribbleSunglassesGray,	
			AssetLoader.spriteDribbleSmileyGray,	
			AssetLoader.spriteDribbleSnowmanGray,	
			AssetLoader.spriteDribbleTennisballGray,	
			AssetLoader.spriteDribbleWatermelonGray,
			AssetLoader.spriteDribbleGoldGray,
			AssetLoader.spriteDribbleOmniGray};
	
	/**
	 * Intro variants, in the same index order.
	 */
	public static final Sprite[] introSprites = {AssetLoader.spriteDribbleIntro,
		AssetLoader.spriteDribbleBaseballIntro,
		AssetLoader.spriteDribbleBasketballIntro,
		AssetLoader.spriteDribbleBowlingballIntro,
		AssetLoader.spriteDribbleBotIntro,	
		AssetLoader.spriteDribbleEyeballIntro,
		AssetLoader.spriteDribbleGlobeIntro,	
		AssetLoader.spriteDribbleSunglassesIntro,	
		AssetLoader.spriteDribbleSmileyIntro,	
		AssetLoader.spriteDribbleSnowmanIntro,	
		AssetLoader.spriteDribbleTennisballIntro,	
		AssetLoader.spriteDribbleWatermelonIntro,
		AssetLoader.spriteDribbleGoldIntro,
		AssetLoader.spriteDribbleOmniIntro};
	
	/**
	 * Display names, which do not always match the constant names; e.g. EYEBALL shows as "Eye" and
	 * OMNI as "Omnibus".
	 */
	public static final String[] names = {"Dribble",
											"Baseball",
											"Basketball",
											"Bowling Ball",
											"Dribble Bot",
											"Eye",
											"Globe",
											"Sunglasses",
											"Smiley",
											"Snowman",
											"Tennisball",
											"Watermelon",
											"Golden",
											"Omnibus"};
}
