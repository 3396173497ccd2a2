/*
 * Produces a sine wave of amplitude maxNum whose size shrinks linearly to zero over maxTime ticks;
 * each update call advances one tick and getNum reads the value at the current tick.
 */
package com.tellabex.GameEngine;

public class NumericSpring
{
	private float frequency = 0;
	private float maxNum = 0;
	private long time = 0;
	private long maxTime;
	
	public NumericSpring(float f, float maxNum, long maxTime)
	{
		frequency = f;
		this.maxNum = maxNum;
		
		this.maxTime = maxTime;
	}
	
	public float getNum()
	{
		return (float) Math.sin(time*frequency) * maxNum * lerp(1,0,time,maxTime);
	}
	
	public void update()
	{
		time++;
	}
	
	private float lerp(float start, float end, long time, long maxTime)
	{
		// The fraction is capped at 1, so once time reaches maxTime the factor is 0 and getNum
		// stays 0; halfway, amplitude is halved.
		float lerpMod = (float)(time) / (float)maxTime;
		if(lerpMod > 1.0f)
		{
			lerpMod = 1.0f;
		}
		return (1.0f-lerpMod) * start + end * lerpMod;
	}
}
