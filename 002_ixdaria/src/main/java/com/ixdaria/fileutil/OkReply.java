/*
 * Marks a server reply whose status was OK; it holds no data.
 */
package com.ixdaria.fileutil;

public class OkReply extends Reply
{
}
