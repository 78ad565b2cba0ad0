package brirora.drumsolohd;

// Clase que gestiona el reinicio de la imagen del pad mediante un timer
class PadImageResetRunnable implements Runnable
{
	final PadResetTask task;
	
	PadImageResetRunnable(PadResetTask t)
	{
		task = t;
	}
	
	public void run()
	{
		// pad must be a valid index into both padViews and padDrawables.
		task.activity.padViews[task.pad].setImageResource(task.activity.padDrawables[task.pad]);
	}
}
