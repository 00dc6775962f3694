package org.dordetix.jent.common.util;

/**
 * Random words for generated data.
 */
public class RandWords
{
    private final RandNum r = new RandNum();

    /**
     * @return a random phone number in the form 555-123-4567
     */
    public String getNextPhoneNumber()
    {
        // The last group is padded to four digits, e.g. 7 becomes 0007.
        return r.random(200, 999) + "-" + r.random(200, 999) + "-" + Utils.padZeros(Integer.toString(r.random(0, 9999)), 4);
    }
}
