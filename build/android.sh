#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) with the framework-res.apk to link against.
# Maven puts no AAR on a class path: this unpacks the AARs that dependency:copy-dependencies left
# in target/aar, puts their classes in target/classes (app) or target/aar-test-classes (tests),
# and makes R for the app and the AARs with Debian's aapt.
set -e
t=target
rm -rf $t/aar-x $t/aar-test-classes $t/generated-sources/aapt
mkdir -p $t/classes $t/aar-test-classes $t/generated-sources/aapt
res=() pkgs=()
for a in $(find $t/aar/main -name '*.aar' | sort); do
  d=$t/aar-x/${a#$t/aar/main/}
  mkdir -p $d && unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $t/classes -x 'META-INF/*'; fi
  done
  if [ -d $d/res ]; then res+=(-S $d/res); fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
for a in $(find $t/aar/test -name '*.aar'); do
  d=$t/aar-x/test/$(basename $a)
  mkdir -p $d && unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/aar-test-classes -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $t/generated-sources/aapt -F $t/resources.ap_
