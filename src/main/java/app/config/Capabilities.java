/*
 * Interface reporting a capacity, a limit, a status and enabled and ready flags.
 */
package app.config;

public interface Capabilities {
    
    public int getCapacity();
    
    public int getLimit();
    
    public boolean isEnabled();
    
    public int getStatus();
    
    public boolean isReady();
}
