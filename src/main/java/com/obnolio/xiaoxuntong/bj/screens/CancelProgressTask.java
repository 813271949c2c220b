/*
 * Runs on a schedule or thread as a Runnable, and when it fires it cancels the owner's progress
 * indicator only if the update request has not finished.
 */
package com.obnolio.xiaoxuntong.bj.screens;

class CancelProgressTask
    implements Runnable
{

    @Override
    public void run()
    {
        if(!owner.updateRequestDone)
        {
        	owner.cancelInProgress();
        }
    }

	final AboutFragment owner;

    CancelProgressTask( AboutFragment rk)
    {
    	owner = rk;
    }
}
