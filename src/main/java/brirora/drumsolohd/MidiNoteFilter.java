package brirora.drumsolohd;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

// Filtro que intercepta las notas midi que se interpretan por esta aplicación
class MidiNoteFilter implements BASSMIDI.MIDIFILTERPROC
{
	final LivedrumsActivity.ClaseMidi midi;
	
	MidiNoteFilter(LivedrumsActivity.ClaseMidi m)
	{
		midi = m;
	}
	
	public boolean MIDIFILTERPROC(int handle, int track, BASSMIDI.BASS_MIDI_EVENT event, boolean seeking, Object user)
	{
		// Only note events of the playback stream get through. Any other event, or any event from
		// another handle, is dropped.
		if (handle == midi.streamReproduccion && event.event == BASSMIDI.MIDI_EVENT_NOTE) // evento de nota del stream
		{
			int n = BASS.Utils.LOBYTE(event.param);
			int vel = BASS.Utils.HIBYTE(event.param);
			boolean activar = false;
			int pad;

			// Every note-on is forced to full velocity. Velocity 0 stays 0, so that note sounds as
			// note-off and animates nothing.
			if (vel > 0)
			{
				vel = 127;
				activar = true;
			}
			
			// Índice del pad que corresponde a cada nota
			switch (n){
				case 35:    // kick2
					pad = 0;
					break;
				case 36:    // kick 1
					pad = 8;
					break;
				case 38:
					pad = 1;
					break;
				case 48:
					pad = 2;
					break;
				case 47:
					pad = 3;
					break;
				case 45:
					pad = 4;
					break;
				case 46:
					pad = 5;
					break;
				case 42:
					pad = 9;
					break;
				case 49:
					pad = 12;
					break;
				case 57:
					pad = 6;
					break;
				case 51:
					pad = 7;
					break;
				case 52:
					pad = 10;
					break;
				case 56:
					pad = 11;
					break;
				case 91:
					pad = 13;
					break;
				default:    // nota sin pad
					pad = -1;
					break;
			}

			event.chan = 0; // cambiar el canal de las notas de la percusión al 0

			// The filter callback only starts a thread whose sole job is to post the animation. No
			// view is touched from here.
			if (activar && pad >= 0 && pad <= LivedrumsActivity.padCount)
				new Thread(new NoteTriggerRunnable(this, pad)).start();
			
			// This repacks the note into the low byte and the velocity into the high byte, e.g.
			// note 38 at velocity 127 gives 0x7F26.
			event.param = BASS.Utils.MAKEWORD(n, vel);
			
			return true; // permitir el evento
		}
		
		return false; // excluir el evento
	}
}
