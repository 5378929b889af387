package com.fenvotor.game.sdklibrary.tools;

/** Starts FunctionMgr's country-code lookup by IP; run on its own thread. */
class CountryCodeRequestTask implements Runnable
{
    @Override
    public void run()
    {
        FunctionMgr.startCountryCodeRequest();
    }
}
