/*
 * Prints the prompt, then reads one line from standard input one byte at a time. A CR or LF ends
 * the line, and byte 0x08 removes the last character. End of input with nothing read raises an
 * IOException.
 */
package com.ixdaria.backup;

import java.io.IOException;

public class ConsoleReader
{
	public ConsoleReader(String prompt)
	{
		this.prompt = prompt;
	}
	
	public final String getPrompt()
	{
		return this.prompt;
	}
	
	public String readLine() throws IOException
	{		
		System.out.print(prompt);
     	
		StringBuffer sb = new StringBuffer(30);
     	
     	char c;
     	
     	while (true)
     	{
     		int r = System.in.read();
     		
     		if (r == -1)
     		{
     			if (sb.length() == 0)
     			{
     				throw new IOException("End of input");
     			}
     			
     			break;
     		}
     		
     		c = (char) r;
     		
     		if (c == 0x0a || c == 0x0d)
     		{
     			break;
     		}
     		
     		if (c == 0x08)
     		{
     			if (sb.length() != 0)
     			{
     				sb.setLength(sb.length() - 1);
     			}
     		}
     		else
     		{
     			sb.append(c);
     		}
     	}
     	
     	// clean up the System.in buf 
     	
     	int nCnt = System.in.available();
     	
     	// Drops the bytes that are already buffered after the line ends, such as the LF after a
     	// CR, so the next readLine starts on fresh input.
     	for (int i = 0; i < nCnt; i++)
     	{
     		c = (char) System.in.read();
     	}
     	
     	return sb.toString();
	}
	
	private String prompt = "";
}
