package com.welvibex.pdm.toli2pdm.tbreaker;

import app.timing.tasks.TimerListener;

/**
 * Timer listener that forwards reset and polling to a {@link BreakerController}.
 */
public final class BreakerHolder extends TimerListener
{
    private BreakerController delegate;
    
    @Override
    public final void reset()
    {
        if (delegate != null)
        {
            this.delegate.reset();

        }
    }

    @Override 
    public final boolean isDone()
    {
        // True only when the controller sent at least one request in this poll; false without a
        // controller, and reset then does nothing.
        return (delegate != null)? delegate.pollAndSend(): false;
    }
    
    /**
     * Set the controller to drive
     * 
     * @param delegate
     */
    public final void setDelegate(BreakerController delegate)
    {
        this.delegate = delegate;
    }
}
