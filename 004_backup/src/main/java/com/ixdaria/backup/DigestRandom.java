/*
 * A Random whose output comes from a SHA-1 digest. Seeds are fed into the digest, and nextBytes
 * hashes out blocks, chaining each block with a counter into the next. nextInt and next build
 * integers big-endian from those bytes.
 */
package com.ixdaria.backup;

import org.bouncycastle.crypto.digests.SHA1Digest;

import java.util.Random;

public class DigestRandom extends Random
{

	private static DigestRandom			instance			= new DigestRandom();

	private long						counter				= 1;
	private SHA1Digest					digest				= new SHA1Digest();
	private byte[]						digestOutput;

	private byte[]						intBuffer			= new byte[4];
	private byte[]						longBuffer			= new byte[8];

	public DigestRandom()
	{
		super( 0 );
		digestOutput = new byte[ digest.getDigestSize() ];
		setSeed( System.currentTimeMillis() );
	}

	public final void addSeed( byte[] seed )
	{
		digest.update( seed, 0, seed.length );
	}

	public final void nextBytes( byte[] bytes )
	{
		digest.doFinal( digestOutput, 0 );

		// SHA-1 gives 20 bytes per block, so a request for 45 bytes takes 20, rehashes, takes 20,
		// rehashes and takes 5.
		for ( int k = 0, position = 0; k != bytes.length; k++ )
		{
			if ( position == digestOutput.length )
			{
				byte[] counterBytes = longToBytes( counter++ );
				digest.update( counterBytes, 0, counterBytes.length );
				digest.update( digestOutput, 0, digestOutput.length );
				digest.doFinal( digestOutput, 0 );
				position = 0;
			}

			bytes[ k ] = digestOutput[ position++ ];
		}

		// Feeding the counter and the last block back in makes the next call start from a
		// different digest state.
		byte[] counterBytes = longToBytes( counter++ );
		digest.update( counterBytes, 0, counterBytes.length );
		digest.update( digestOutput, 0, digestOutput.length );
	}

	public final void setSeed( long seed )
	{
		if ( seed != 0 )
		{
			addSeed( longToBytes( seed ) );
		}
	}

	public final int nextInt()
	{
		nextBytes( intBuffer );

		int result = 0;

		for ( int i = 0; i < 4; ++i )
		{
			result = ( ( result << 8 ) + ( intBuffer[ i ] & 0xFF ) );
		}

		return result;
	}

	protected final int next( int numBits )
	{
		int numBytes = ( numBits + 7 ) / 8;
		byte[] bytes = new byte[ numBytes ];

		nextBytes( bytes );

		int next = 0;

		for ( int i = 0; i < numBytes; ++i )
		{
			next = ( ( next << 8 ) + ( bytes[ i ] & 0xFF ) );
		}

		// For 31 bits, 4 bytes are read and masked with 0x7FFFFFFF. For 32 bits the mask casts to
		// -1 and keeps all bits.
		return next & (int) ( ( 1L << numBits ) - 1 );
	}

	private final byte[] longToBytes( long val )
	{
		for ( int i = 0; i != 8; i++ )
		{
			// Writes little-endian into a shared buffer that the next call overwrites.
			longBuffer[ i ] = (byte) ( val >>> ( 8 * i ) );
		}

		return longBuffer;
	}
}
