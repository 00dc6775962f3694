/*
 * Builds a single shared scheduled thread pool when the class loads, sizing it from container
 * environment entries for pool size, core-thread prestart and keep-alive seconds, and falling back
 * to a default pool if lookup or construction fails; getInstance hands out that same pool on every
 * call.
 */
package org.dordetix.jent.supplier.emulator;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ThreadSchedulerFactory
{
    private static ScheduledThreadPoolExecutor executor = _getInstance();
    
    private ThreadSchedulerFactory()
    {
        
    }
    
    private static synchronized ScheduledThreadPoolExecutor _getInstance()
    {
        int corePoolSize = 10;
        boolean bPreStartAllThreads = false;
        int keepAliveTime = 300;
        ScheduledThreadPoolExecutor _executor = null;
        try
        {
            InitialContext ic = new InitialContext();
            // If this lookup fails, corePoolSize keeps its default of 10 for the fallback pool
            // below.
            corePoolSize = ((Integer) ic.lookup("java:comp/env/supplier.deliveryhandler.poolsize")).intValue();
            _executor = new ScheduledThreadPoolExecutor(corePoolSize);
            // A failed lookup from here on keeps the pool already built, with its default
            // keep-alive and no prestarted threads.
            bPreStartAllThreads = ((Boolean) ic.lookup("java:comp/env/supplier.deliveryhandler.presstartallthreads")).booleanValue();
            keepAliveTime = ((Integer) ic.lookup("java:comp/env/supplier.deliveryhandler.keepalivetime")).intValue();
            _executor.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
            if (bPreStartAllThreads)
                _executor.prestartAllCoreThreads();
        }
        catch (NamingException ex)
        {
            ex.printStackTrace();
        }
        catch(IllegalArgumentException iax)
        {
            iax.printStackTrace();
        }
        // fall back to a default pool when the configured one could not be created
        if (_executor == null)
            _executor = new ScheduledThreadPoolExecutor(corePoolSize >= 0 ? corePoolSize : 10);
        return _executor;
    }
    
    public static ScheduledThreadPoolExecutor getInstance()
    {
        return executor;
    }
}
