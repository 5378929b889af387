package com.fenvotor.game.sdklibrary.tools;

/** Sets a Firebase Analytics user property; posted on the UI thread. */
class UserPropertyTask implements Runnable
{
    private final String propertyName;
    private final String property;

    UserPropertyTask(String propertyName, String property)
    {
        this.propertyName = propertyName;
        this.property = property;
    }

    @Override
    public void run()
    {
        FirebaseAnalyticsMgr.analytics.setUserProperty(propertyName, property);
    }
}
