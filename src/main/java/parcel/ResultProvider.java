package parcel;

import b4.i_2;

/**
 * Declares one accessor returning an i_2 parameterized with ResultInfo.
 */
public interface ResultProvider
{
    i_2<ResultInfo> getResultTask();
}
