/*
 * Owns one background thread shared by the whole process; screens hand it audio tasks through
 * ejecutaTask, which run one at a time in the order they are submitted.
 */
package brirora.drumsolohd;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

////////////////////////////////////////////////////////
//	Aplicación: ejecuta en un hilo de fondo las tareas
//	de audio que le pasan las pantallas
////////////////////////////////////////////////////////
public class MyApplication extends Application
{
	/**
	 * The executor is never shut down, so it lives as long as the process.
	 */
	private final ExecutorService	hiloTareas = Executors.newSingleThreadExecutor();

	public void ejecutaTask(Runnable tarea)
	{
		hiloTareas.execute(tarea);

	}	//	ejecutaTask

}	//	class MyApplication
