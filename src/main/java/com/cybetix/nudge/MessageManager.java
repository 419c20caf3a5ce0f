/*
 * Shows short text messages that fade in, stay for a set time, then fade out and are removed. Four
 * lists hold each message, its timer and its x and y at the same index, and a shared tag links a
 * message to its timer across callbacks. Each stage's callback starts the next: fade-in, then the
 * timer delay, then fade-out, then removal. update must be called repeatedly to drive fades and
 * delays, and draw renders what remains.
 */
package com.cybetix.nudge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	List<Text> messages = new ArrayList<Text>();
	List<Timer> timers = new ArrayList<Timer>();
	List<Integer> x = new ArrayList<Integer>();
	List<Integer> y = new ArrayList<Integer>();
	/**
	 * Static, so tags stay distinct across every MessageManager instance.
	 */
	static int identifiers = 0;
	
	public void showMessage(String message, int x, int y, final int fadeInSpeed, final int showTimeMs, final int fadeOutSpeed, Paint paint, float spaceRequired, Layout.Alignment alignment) {
		
		// Shifts x left by half of spaceRequired, so x=400 with spaceRequired=200 stores 300.
		this.x.add((int) (x - ((spaceRequired / 2))));
		this.y.add(y);
		
		final int uniqueIdentifier = identifiers++;
		
		Timer newTimer = new Timer();
		newTimer.tag = uniqueIdentifier;
		timers.add(newTimer);			
		
		
		Text newMessage = new Text(paint, message, spaceRequired, alignment, 0);
		newMessage.tag = uniqueIdentifier;
		// The tag passed last comes back as obj in onReady, which then starts the display delay
		// for this message's timer.
		newMessage.animateFade(255, fadeInSpeed, new Callback() {						
			@Override
			public void onReady(Object obj) {				
				final int tag = (Integer) obj;								
				fadeOutAfterDelay(tag, showTimeMs, fadeOutSpeed);											
			}
		}, uniqueIdentifier);
		
		messages.add(newMessage);
	}
	
	private void fadeOutAfterDelay(int tag, int showTimeMs, final int fadeOutSpeed) {
				
		for (int i = timers.size()-1; i >= 0; i--) {
			if (timers.get(i).tag == tag) {
				
				// Only after showTimeMs on this timer does the fade-out begin.
				timers.get(i).delay(showTimeMs, new Callback() {							
					@Override
					public void onReady(Object obj) {
						int tag = (Integer) obj;									
						fadeOut(tag, fadeOutSpeed);		
					}
				}, tag);

			}
		}
	}
	
	private void fadeOut(int tag, int fadeOutSpeed) {
		
		for (int i = messages.size()-1; i >=0; i--) {
			if (messages.get(i).tag == tag) {
				messages.get(i).animateFade(0, fadeOutSpeed, new Callback() {							
					@Override
					public void onReady(Object obj) {
						int tag = (Integer) obj;								
						//Remove the instance
						for (int j = messages.size()-1; j >= 0; j--) {
							// Removing index j from all four lists keeps them aligned by index.
							if (messages.get(j).tag == tag) {
								messages.remove(j);
								timers.remove(j);
								x.remove(j);
								y.remove(j);
							}
						}							
					}
				}, tag);
			}
		}
	}
	
	public void removeAllMessages() {
		for (int i = messages.size()-1; i >= 0; i--) {
			messages.remove(i);
			timers.remove(i);
			x.remove(i);
			y.remove(i);
		}
	}
	
	public void update() {
		//use the indexes to line up the x and y with the message and its timer
		for (int i = messages.size()-1; i >= 0; i--) {
			messages.get(i).update();			
			
			// Guards against timers holding fewer entries than messages.
			if (timers.size() > i) {
				timers.get(i).update();
			}
		}
	}
	
	public void draw(Canvas c) {
		for (int i = messages.size()-1; i >= 0; i--) {
			messages.get(i).draw(c, x.get(i), y.get(i));
		}
	}
}
