#!/usr/bin/env bash
# Enlaza los recursos con el aapt de Debian: genera R de la app y de cada AAR, y el paquete
# de recursos con los assets que lee Robolectric; pone las clases de los AAR en el class path.
set -e
t=target
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); paquetes=()
for aar in $t/aar/test/*.aar; do
	n=$(basename $aar .aar); d=$t/aar/x/$n
	unzip -qo $aar -d $d
	if [ ! -f $t/aar/main/$n.aar ]; then unzip -qo $d/classes.jar -d $t/test-classes; continue; fi
	if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $t/classes; fi
	if [ -d $d/res ]; then res+=(-S $d/res); fi
	if [ -s $d/R.txt ]; then paquetes+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $t/generated-sources/r -F $t/recursos.ap_ --extra-packages $(IFS=:; echo "${paquetes[*]}")
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=brirora.drumsolohd\n' \
	"$PWD/src/main/AndroidManifest.xml" "$PWD/$t/recursos.ap_" > $t/test-classes/com/android/tools/test_config.properties
