/*
 * Keeps game screens on a stack whose bottom entry is the background; update and render walk it
 * from index 0 to the top, so upper states draw over lower ones, and pop and set dispose the state
 * they remove.
 */
package com.solvetec.linespark.states;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

public class GSM 
{
	private static final String Tag = GSM.class.getName();
	private GSM self;
	
	private Stack<State> states;
	
	private final static int STATE_BACKGROUND = 0;
	
	public GSM()
	{
		self = this;
		states = new Stack<State>();
	}
	
	public void push(State state)
	{
		states.push(state);
	}
		
	// Removes and causes the removed State to dispose
	public void pop()
	{
		State removed = states.pop();
		removed.dispose();
	}
	
	public State peek()
	{
		return states.peek();
	}
	
	/**
	 * The old top is popped and disposed before the new state goes on; on an empty stack
	 * java.util.Stack throws EmptyStackException here.
	 */
	public void set(State state)
	{
		State removed = states.pop();
		removed.dispose();
		

		
		states.push(state);
	}
	
	public void render(SpriteBatch sb)
	{	
		for(int i = 0; i < states.size(); i++)
		{
			states.get(i).render(sb);
		}
	}
	
	public void update(float dt)
	{
		for(int i = 0; i < states.size(); i++)
		{
			states.get(i).update(dt);
		}
	}
	
	// the background is the first state pushed onto the stack
	public State getBackground()
	{
		return states.get(STATE_BACKGROUND);
	}
}
